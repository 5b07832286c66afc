package oracle.bali.jle.event;

/**
 * An event that a listener may cancel to stop what it announces.
 */
public interface Cancelable
{
  public void cancel();

  public boolean isCancelled();
}
