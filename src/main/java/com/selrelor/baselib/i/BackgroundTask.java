/*
 * Submits itself to the TaskExecutor singleton on execute; when run, forwards to the subclass's
 * doWork.
 */
package com.selrelor.baselib.i;

import com.selrelor.baselib.tools.TaskExecutor;

/***
 * 后台任务类
 */
public abstract class BackgroundTask implements Runnable {
    
    public void execute() {
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public void run() {
        doWork();
    }

    abstract void doWork();

}
