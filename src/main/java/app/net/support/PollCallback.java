/*
 * Drives a repeating poll on a Poller's handler. Each message first checks the poll limit, then
 * asks shouldStop, and otherwise reschedules itself after intervalMs and counts the attempt. Both
 * exit paths clear polling, reset pollCount to zero and quit the owner's looper.
 */
package app.net.support;

import android.os.Handler;
import android.os.Message;

class PollCallback implements Handler.Callback {
    final Poller owner;

    PollCallback(Poller owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With maxPolls 3, shouldStop runs at counts 0, 1 and 2, and the fourth message stops the
        // poll.
        if(owner.pollCount >= owner.maxPolls) {
            //轮询超出最大次数
            owner.polling = false;
            owner.pollCount = 0;
            owner.looper.quit();
            return false;
        }
        boolean result = owner.shouldStop();
        if(result) {
            //轮询结果已经满足条件
            owner.polling = false;
            owner.pollCount = 0;
            owner.looper.quit();
            return true;
        }
        owner.handler.sendEmptyMessageDelayed(1, 1 * owner.intervalMs);
        owner.pollCount++;
        return false;
    }
}
