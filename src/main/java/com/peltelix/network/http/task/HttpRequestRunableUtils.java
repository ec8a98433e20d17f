/*
 * Does the request work for a pool task without owning a thread. startTask builds the commands on
 * the caller's thread, and run does the requests and parsing on whichever thread calls it. Results
 * come back through a Handler on the constructing thread. mStatus is what the pool reads: PENDING
 * after startTask, RUNNING inside run, and FINISHED once a result has been reported or cancel is
 * called.
 */
package com.peltelix.network.http.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.peltelix.network.http.cmd.HttpCommand;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.task.parse.ResponseResult;

import java.util.List;
import java.util.Map;

class HttpRequestRunableUtils<R> extends BaseHttpConnectTask<IHttpCommand, R> implements Handler.Callback{
    protected static final int MSG_CONNECT_START = 1;
    protected static final int MSG_CONNECT_END = 2;
    protected Handler mHandler = null;
    protected AsyncTask.Status mStatus = AsyncTask.Status.PENDING;
    public HttpRequestRunableUtils(Context context,
                                   HttpConnectCallback<R> httpConnectCallback) {
        super(context, httpConnectCallback);
        mHandler = new Handler(this);
    }

    private void sendResultMessage(ResponseResult<R> result){
        mHandler.obtainMessage(MSG_CONNECT_END, result).sendToTarget();
    }

    /**
     * Posts a -100 end, so it follows the start that startTask posted before it.
     */
    private void sendFailureMessage(){
        ResponseResult<R> result = new ResponseResult<R>();
        result.setStatusCode(-100);
        sendResultMessage(result);
    }

    @Override
    protected void cancel() {
        // Only marks the status. The base stop has already set the canceled flag, so a run still
        // in progress finishes but its result is not reported.
        mStatus = AsyncTask.Status.FINISHED;
    }
    @Override
    public AsyncTask.Status getTaskStatus() {
        return mStatus;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT_START:
                onPreExecute();
                break;
            case MSG_CONNECT_END:
                ResponseResult<R> result = (ResponseResult<R>)msg.obj;
                if(result != null){
                    onPostExecute(result.getStatusCode(), result.getErrMsg(), result.getHeader(), result.getResult());
                }else{
                    // A null result falls back to the request object's last HTTP code.
                    onPostExecute(mHttpClientRequest.getHttpResultCode(), "", null, null);
                }
                break;
            default:
                break;
        }
        return false;
    }
    @Override
    protected void onPostExecute(int statusCode, String errMsg, Map<String, List<String>> header, R result) {
        super.onPostExecute(statusCode, errMsg, header, result);
        // Set after reporting, so getTaskStatus reads FINISHED only once the callback has run;
        // this includes -100 failures.
        mStatus = AsyncTask.Status.FINISHED;
    }
    /**
     * Blocks the calling thread for all requests and parsing. The result is posted to the Handler
     * rather than reported here, so the callback runs on the constructing thread.
     */
    public void run(){
        mStatus = AsyncTask.Status.RUNNING;
        ResponseResult<R> result = doInBackground(mCommands);
        sendResultMessage(result);
    }
    @Override
    protected void start() {
        // Starts nothing; it only resets the status, because the pool's executor calls run later.
        mStatus = AsyncTask.Status.PENDING;
    }

    @Override
    public void startTask(IHttpCommand... commandsOrRequestInfo) {
        // Posted before commands are created; a -100 failure is posted too, so onStartConnect
        // comes first.
        mHandler.sendEmptyMessage(MSG_CONNECT_START);
        try {
            // createCmds appends, so commands from an earlier startTask on the same object stay in
            // the list.
            mCommands = createCmds(HttpCommand.class, commandsOrRequestInfo);
            if(mCommands.isEmpty()){
                sendFailureMessage();
                return;
            }

            start();
        } catch (Exception e) {
            sendFailureMessage();
        }
    }

}
