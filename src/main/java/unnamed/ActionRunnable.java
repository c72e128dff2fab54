/*
 * Defers one report step to whatever thread runs it. The constructor keeps the application context
 * and a message code. run sends code 0 to handleStart and code 1 to handleStop on the given
 * ReportManager, and does nothing for other codes. Any exception from the handler is logged, not
 * rethrown.
 */
package unnamed;

import android.content.Context;

final class ActionRunnable
    implements Runnable
{

    ActionRunnable(ReportManager reporthandler, Context context, int i)
    {
        handler = reporthandler;
        // The lock is created per instance, so it only serializes runs of this same object, not of
        // separate ActionRunnables that share a handler.
        mLock = new Object();
        mappctx = context.getApplicationContext();
        msg = i;
    }

    @Override
    public void run()
    {
        try
        {
            synchronized (mLock)
            {
                switch (msg)
                {
                    case 0:
                        handler.handleStart(mappctx);
                        break;
                    case 1:
                        handler.handleStop(mappctx);
                        break;
                    default:
                        break;
                }
            }
        }
        catch(Exception exception)
        {
            Logger.error("MobclickAgent", "Exception occurred in invokehander.", exception);
        }
    }

    final ReportManager handler;
    private final Object mLock;
    private Context mappctx;
    private int msg;
}
