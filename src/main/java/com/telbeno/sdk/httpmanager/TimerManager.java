/*
 * Runs three independent retry chains: activation, login activation and sending role info. Each
 * chain has its own Timer, main-looper Handler and try counter. A start method schedules a
 * TimerTask whose only work is posting to the main thread. There the counter is raised, the job
 * runs, and, if the chain's timer still exists, the start method calls itself to schedule the next
 * try with a longer delay. The matching stop method cancels and drops the timer and handler and
 * resets the counter to 1, which ends the chain and makes the next start fire at once.
 */
package com.telbeno.sdk.httpmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestRoleData;
import com.telbeno.sdk.handler.ActivateFlagHandler;
import com.telbeno.sdk.handler.ActivateLoginFlagHandler;
import com.telbeno.sdk.model.role.MrRoleInfoModel;
import com.telbeno.sdk.present.role.MrRoleInfoPresent;
import com.telbeno.sdk.utils.MrLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器管理类
 */

public class TimerManager {
    private static TimerManager SINGLETON = null;

    /**
     * Each counter starts at 1 and is raised once per try, so when a task is scheduled, count
     * minus 1 equals the tries already made.
     */
    private int mActiveCount = 1;
    private int mActiveLoginCount = 1;
    private int mSendRoleCount = 1;

    /**
     * Bound to the main looper, so jobs and counter updates run on the main thread rather than on
     * the Timer thread.
     */
    private Handler mActiveHandler;
    private Handler mActiveLoginHandler;
    private Handler mSendRoleHandler;
    /**
     * Non-null while a chain is running; the posted runnable checks it to decide whether to
     * reschedule, and stop sets it to null.
     */
    private Timer mActiveTimer;
    private Timer mActiveLoginTimer;
    private Timer mSendRoleTimer;

    private TimerManager(){

    }

    public static TimerManager getInstance(){
        if(SINGLETON == null){
            synchronized (TimerManager.class){
                if (SINGLETON == null){
                    SINGLETON = new TimerManager();
                }
            }
        }
        return SINGLETON;
    }

    public void startActiveTask(final Context context){
        MrLogger.d("TimerManager startActiveTask is called");
        // Reused across the reschedules of one chain and created again only after a stop has
        // cleared it.
        if (mActiveHandler == null){
            mActiveHandler = new Handler(Looper.getMainLooper());
        }
        if (mActiveTimer == null){
            mActiveTimer = new Timer();
        }
        // Read here, so a stop while the task runs leaves the task its handler.
        final Handler handler = mActiveHandler;
        // Delay is 5000 times (count minus 1) squared, in ms, with count read now. For counts 1,
        // 2, 3, 4 and 5 that is 0, 5 s, 20 s, 45 s and 80 s. A second start without a stop adds
        // another chain on the same timer and counter.
        mActiveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the job so the rescheduling call below computes the next,
                        // longer delay.
                        mActiveCount++;
                        ActivateFlagHandler.activate(context);
                        // The next try waits 5 s times the square of the tries made.
                        if (mActiveTimer != null) {
                            // Scheduled only after this try has run, so one chain keeps at most
                            // one pending task on its timer.
                            startActiveTask(context);
                        }
                    }
                });
            }
        }, 5 * 1000 * (mActiveCount - 1) * (mActiveCount - 1));
    }

    public void startActiveLoginTask(final Context context){
        MrLogger.d("TimerManager startActiveLoginTask is called");
        if (mActiveLoginHandler == null){
            mActiveLoginHandler = new Handler(Looper.getMainLooper());
        }
        if (mActiveLoginTimer == null){
            mActiveLoginTimer = new Timer();
        }
        // Read here, so a stop while the task runs leaves the task its handler.
        final Handler handler = mActiveLoginHandler;
        mActiveLoginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActiveLoginCount++;
                        ActivateLoginFlagHandler.activate(context);
                        // The next try waits 5 s times the square of the tries made.
                        if (mActiveLoginTimer != null) {
                            startActiveLoginTask(context);
                        }
                    }
                });
            }
        }, 5 * 1000 * (mActiveLoginCount - 1) * (mActiveLoginCount - 1));
    }

    /**
     * Same pattern as the activation chain, with the role entity held by every scheduled task.
     */
    public void startSendRoleTask(final Context context, final MrRoleEntity mrRoleEntity){
        MrLogger.d("TimerManager startSendRoleTask is called");
        if (mSendRoleHandler == null){
            mSendRoleHandler = new Handler(Looper.getMainLooper());
        }
        if (mSendRoleTimer == null){
            mSendRoleTimer = new Timer();
        }
        // Read here, so a stop while the task runs leaves the task its handler.
        final Handler handler = mSendRoleHandler;
        mSendRoleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSendRoleCount++;
                        // A new presenter, request and model are built on every try from the same
                        // context and entity.
                        MrRoleInfoPresent present = new MrRoleInfoPresent();
                        RequestRoleData requestRoleData = new RequestRoleData(context,
                                mrRoleEntity);
                        new MrRoleInfoModel(present, requestRoleData, context,
                                mrRoleEntity).executeTask();
                        // The next try waits 5 s times the square of the tries made.
                        if (mSendRoleTimer != null) {
                            startSendRoleTask(context, mrRoleEntity);
                        }
                    }
                });
            }
        }, 5 * 1000 * (mSendRoleCount - 1) * (mSendRoleCount - 1));
    }

    /**
     * Cancelling the Timer discards its pending task. A runnable already posted still runs once
     * through its own handler copy, then finds the timer null and stops rescheduling.
     */
    public void stopActiveTask(){
        if (mActiveTimer != null){
            mActiveTimer.cancel();
            mActiveTimer = null;
        }
        if (mActiveHandler != null){
            mActiveHandler = null;
        }
        // Reset so the next start fires with no delay.
        mActiveCount = 1;
    }

    public void stopActiveLoginTask(){
        if (mActiveLoginTimer != null){
            mActiveLoginTimer.cancel();
            mActiveLoginTimer = null;
        }
        if (mActiveLoginHandler != null){
            mActiveLoginHandler = null;
        }
        // Reset so the next start fires with no delay.
        mActiveLoginCount = 1;
    }

    public void stopSendRoleTask(){
        if (mSendRoleTimer != null){
            mSendRoleTimer.cancel();
            mSendRoleTimer = null;
        }
        if (mSendRoleHandler != null){
            mSendRoleHandler = null;
        }
        // Reset so the next start fires with no delay.
        mSendRoleCount = 1;
    }
}
