package oracle.apps.mwa.awt.utils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The page's lock: the reader thread writes the page under the write lock, the window reads it
 * under the read lock.
 */
public class LockUtil {
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  public void getWriteLock() {
    lock.writeLock().lock();
  }

  public void getReadLock() {
    lock.readLock().lock();
  }

  /** Releases the lock that the calling thread holds. */
  public void releaseLock() {
    if (lock.isWriteLockedByCurrentThread())
      lock.writeLock().unlock();
    else
      lock.readLock().unlock();
  }
}
