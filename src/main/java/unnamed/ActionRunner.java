package unnamed;

/**
 * A Runnable object delegating asynchronous tasks in a LogScreen.
 */
final class ActionRunner implements Runnable
{
  private final String    note;
  private final LogScreen owner;

  ActionRunner(LogScreen owner, String note)
  {
    this.owner = owner;
    this.note = note;
  }

  public final void run()
  {
    owner.upload(note);
  }
}
