// Stand-in for the EasyThread library (com.lzh.easythread), which is not served: hooks around each
// task an EasyThread runs, called on the thread that runs it.
package com.lzh.easythread;

public interface Callback {

    void onStart(Thread thread);

    void onCompleted(Thread thread);

    void onError(Thread thread, Throwable t);
}
