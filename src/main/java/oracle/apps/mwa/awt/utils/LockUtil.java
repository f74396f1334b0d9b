package oracle.apps.mwa.awt.utils;

import java.util.concurrent.TimeUnit;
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

  /** Waits up to the given milliseconds for the read lock, and tells whether it is held. */
  public boolean getReadLock(long millis) {
    try {
      return lock.readLock().tryLock(millis, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      return false;
    }
  }

  /** Releases the lock that the calling thread holds. */
  public void releaseLock() {
    if (lock.isWriteLockedByCurrentThread())
      lock.writeLock().unlock();
    else
      lock.readLock().unlock();
  }
}
