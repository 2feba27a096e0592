package com.rendara.data;

import java.util.concurrent.Future;

/** State of one ping run: host, its task, the output and the packet loss in percent. */
public class PingHelper {
    private volatile boolean running;
    private volatile String host;
    private volatile Future<?> task;
    private volatile String queue;
    // 0 until PingHostTask reports the ping's packet loss
    private volatile int lossPkgNum;

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTask(Future<?> task) {
        this.task = task;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public int getLossPkgNum() {
        return lossPkgNum;
    }

    public void setLossPkgNum(int lossPkgNum) {
        this.lossPkgNum = lossPkgNum;
    }

    /** Stops the ping if it is still going. */
    public void release() {
        Future<?> t = task;
        if (t != null) {
            t.cancel(true);
        }
        task = null;
        running = false;
    }
}
