package oracle.apps.mwa.awt;

/**
 * The client's shared constants. MWAClient implements it and uses none of its members.
 */
public interface MWAConstants {
}
