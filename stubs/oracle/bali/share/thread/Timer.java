// Stand-in for the outside package oracle.bali.share.thread, written from this project's calls.
package oracle.bali.share.thread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a Runnable once on the Swing event thread after a delay.
 */
public class Timer
{
  /**
   * @param name  names the timer; it is the action command of its events
   */
  public Timer(final Runnable runnable, String name)
  {
    _timer = new javax.swing.Timer(0, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        runnable.run();
      }
    });
    _timer.setRepeats(false);
    _timer.setActionCommand(name);
  }

  /**
   * Runs the runnable once after <code>ms</code> milliseconds; a run still pending is dropped.
   */
  public void schedule(int ms)
  {
    _timer.setInitialDelay(ms);
    _timer.restart();
  }

  public void cancel()
  {
    _timer.stop();
  }

  private final javax.swing.Timer _timer;
}
