/*
 * Downloads an app update in a started service and shows its progress in a foreground notification
 * with cancel and pause/continue buttons. onStartCommand takes the URL once and names the target
 * file from MD5Util.md5EncryptL16 of it. If a matching APK is already saved it installs it at
 * once; otherwise download hands the work to DownloadManager. The listener callbacks are posted to
 * a Handler and update the shared RemoteViews and Notification fields. Button taps come back as
 * broadcasts to ClickReceiver, which calls pause, continueDownload or cancel.
 */
package com.solvorio.autocrush.upgrade;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.solvorio.autocrush.AppActivity;
import com.solvorio.autocrush.R;
import com.solvorio.autocrush.ToastUtil;

import java.io.File;

/**
 * 升级服务
 */
public class UpgradeService extends Service {
    /**
     * 下载路径参数
     */
    public static final String PARAM_URL = "param_url";
    /**
     * 版本号参数
     */
    public static final String PARAM_VERSION_CODE = "version_code";

    private final String BROADCAST_ACTION_CANCEL = "com.lizard.schedule.upgrade.cancel";
    private final String BROADCAST_ACTION_PAUSE = "com.lizard.schedule.upgrade.pause";
    private final String BROADCAST_ACTION_CONTINUE = "com.lizard.schedule.upgrade.continue";
    /**
     * Passed to DownloadManager as the thread count for each download.
     */
    private final int THREAD_COUNT = 2;
    /**
     * One id is reused for every startForeground call, so each call replaces the same notification
     * instead of adding another.
     */
    private final int FOREGROUND_ID = 1;
    private final int REFRESH_PROGRESS_PERIOD = 1;

    private Handler mHandler;
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    /**
     * Set on the first start command and never cleared here; while it is non-empty, later start
     * commands leave the download alone.
     */
    private String mUrl;
    private String mSaveDirPath = FilePathConst.UPGRADE_DIR.getAbsolutePath();
    private String mSaveName;
    private ClickReceiver mClickReceiver;
    /**
     * Last percent shown in the notification; waiting resets it to -10 so that the first progress
     * call always refreshes.
     */
    private int mLastRefreshProgress;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this service instance.
        initClickReceiver();
        // Created on the thread running onCreate, which is the main thread, so the Runnables
        // posted by the download listener run there.
        mHandler = new Handler();
    }

    /**
     * 开启服务
     */
    public static void start(Context context, String url, int versionCode) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_VERSION_CODE, versionCode);
        context.startService(intent);
    }

    /**
     * 初始化点击事件广播接受者
     */
    private void initClickReceiver() {
        mClickReceiver = new ClickReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_CANCEL);
        filter.addAction(BROADCAST_ACTION_PAUSE);
        filter.addAction(BROADCAST_ACTION_CONTINUE);
        registerReceiver(mClickReceiver, filter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent there is no URL to work from, so the service just stops.
        if (intent == null) {
            stopSelf();
        } else if (TextUtils.isEmpty(mUrl)) {
            mUrl = intent.getStringExtra(PARAM_URL);
            // The saved file name depends only on the URL, so a repeat start for the same URL
            // finds the same file.
            mSaveName = MD5Util.md5EncryptL16(mUrl) + ".apk";

            File file = new File(mSaveDirPath, mSaveName);
            if (file.exists()) {
                // Defaults to 0 when the extra is absent, so an existing file then matches only if
                // its versionCode is also 0.
                int versionCode = intent.getIntExtra(PARAM_VERSION_CODE, 0);
                PackageInfo packageInfo = FileUtil.getApkFilePackageInfo(this, file.getAbsolutePath());
                // Reuses the saved APK only if it parses, has this app's package name and exactly
                // the requested versionCode; a file at version 12 with a request for 13 falls
                // through to a fresh download.
                if (packageInfo != null
                        &&  packageInfo.packageName.equals("com.solvorio.autocrush")
                        && packageInfo.versionCode == versionCode) {
                    installApk();
                    stopSelf();
                    return super.onStartCommand(intent, flags, startId);
                }
            }
            download();
        } else {
            ToastUtil.showScheduleToastS(R.string.download_exist);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载方法
     */
    private void download() {
        // Without external storage there is nowhere to save the APK, so the service ends before
        // DownloadManager is called.
        if (!FileUtil.isSdCardExist()) {
            ToastUtil.showScheduleToastS(R.string.no_sd_card);
            this.stopSelf();
            return;
        }

        // Every listener callback posts its work to mHandler, so all RemoteViews, Notification and
        // toast updates run on the main thread in arrival order.
        DownloadManager.getInstance().download(mUrl, THREAD_COUNT,
            mSaveDirPath, mSaveName, new DownloadManager.DownloadListener() {
                @Override
                public void begin(final double percent, final boolean supportRanges) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // percent is a fraction, so 0.37 shows as 37%.
                            int progress = (int) (percent * 100);
                            setProgressTxt(progress);
                            // The pause button stays hidden, as initNotification left it, unless
                            // supportRanges is true.
                            if (supportRanges) {
                                mRemoteViews.setViewVisibility(R.id.pause_btn, View.VISIBLE);
                            }
                            UpgradeService.this.startForeground(FOREGROUND_ID, mNotification);
                            ToastUtil.showScheduleToastS(R.string.begin_download);
                        }
                    });
                }

                @Override
                public void progress(final double percent) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshNotificationProgress(percent);
                        }
                    });
                }

                @Override
                public void stop() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UpgradeService.this.stopSelf();
                        }
                    });
                }

                @Override
                public void finish() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            installApk();
                            // stopSelf leads to onDestroy, which removes the foreground
                            // notification once the installer has been started.
                            UpgradeService.this.stopSelf();
                        }
                    });
                }

                @Override
                public void error() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // cancel pauses and stops the task in DownloadManager, then ends the
                            // service.
                            cancel();
                            ToastUtil.showScheduleToastS(R.string.download_error);
                        }
                    });
                }

                @Override
                public void pause(final double percent) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRemoteViews.setTextViewText(R.id.content_txt, getString(R.string.pause_download) + (int)(percent * 100) + "%");
                            // Turns the same pause_btn into a continue button by swapping its
                            // label and its broadcast action.
                            setContinueBtnClick();
                            UpgradeService.this.startForeground(FOREGROUND_ID, mNotification);
                        }
                    });
                }

                @Override
                public void exist() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showScheduleToastS(R.string.download_exist);
                        }
                    });
                }

                @Override
                public void waiting() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With -10 as the baseline, a first progress of 0% gives 0 - (-10) =
                            // 10, which passes the refresh check.
                            mLastRefreshProgress = -10;
                            // waiting is the only caller of initNotification, so mRemoteViews and
                            // mNotification, which the other callbacks use, exist only after it
                            // has run.
                            initNotification();
                            UpgradeService.this.startForeground(FOREGROUND_ID, mNotification);
                        }
                    });
                }
            });
    }

    /**
     * 暂停
     */
    private void pause() {
        DownloadManager.getInstance().pause(mUrl, mSaveDirPath, mSaveName);
    }

    /**
     * 继续下载
     */
    private void continueDownload() {
        // Restarts through download with the saved mUrl and mSaveName, so the same target file and
        // listener flow are used again.
        this.download();
    }

    /**
     * 取消下载
     */
    private void cancel() {
        // Pauses the task before asking DownloadManager to stop it; stopSelf then leads to
        // onDestroy, which drops the notification and the receiver.
        pause();
        DownloadManager.getInstance().stop(mUrl, mSaveDirPath, mSaveName);
        stopSelf();
    }

    /**
     * 安装Apk
     */
    private void installApk() {
        Uri uri = Uri.fromFile(new File(mSaveDirPath, mSaveName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A Service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 初始化Notification
     */
    private void initNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_notification_small);
        builder.setTicker(getString(R.string.begin_download_upgrade));

        // A new RemoteViews replaces any earlier one, so the text and button state start over at
        // waiting with the pause button hidden.
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.upgrade_notification_content);
        mRemoteViews.setTextViewText(R.id.content_txt, getString(R.string.waiting_download));
        mRemoteViews.setViewVisibility(R.id.pause_btn, View.GONE);
        builder.setContent(mRemoteViews);

        Intent intent = new Intent(this, AppActivity.class);
        // Tapping the body of the notification opens AppActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        mNotification = builder.build();

        this.setCancelBtnClick();
        this.setPauseBtnClick();
    }

    /**
     * 设置取消按钮点击事件
     */
    private void setCancelBtnClick() {
        Intent intent = new Intent(BROADCAST_ACTION_CANCEL);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.cancel_btn, pendingIntent);
    }

    /**
     * 设置暂停按钮点击事件
     */
    private void setPauseBtnClick() {
        // Restores the pause label in case setContinueBtnClick changed it earlier.
        mRemoteViews.setTextViewText(R.id.pause, getString(R.string.pause));
        Intent intent = new Intent(BROADCAST_ACTION_PAUSE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.pause_btn, pendingIntent);
    }

    /**
     * 设置继续按钮点击事件
     */
    private void setContinueBtnClick() {
        mRemoteViews.setTextViewText(R.id.pause, getString(R.string.continue_download));
        Intent intent = new Intent(BROADCAST_ACTION_CONTINUE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.pause_btn, pendingIntent);
    }

    /**
     * 刷新通知栏进度
     */
    private void refreshNotificationProgress(double value) {
        int progress = (int) (value * 100);
        // Refreshes only when the percent has risen by at least REFRESH_PROGRESS_PERIOD or has
        // reached 100; after 42, a value of 0.425 gives 42 and is skipped, while 0.43 gives 43 and
        // is shown.
        if (progress - mLastRefreshProgress >= REFRESH_PROGRESS_PERIOD || progress >= 100) {
            mLastRefreshProgress = progress;
            setProgressTxt(progress);

            // Reattaches the edited RemoteViews as the content view, then reposting under
            // FOREGROUND_ID updates the visible notification.
            mNotification.contentView = mRemoteViews;
            UpgradeService.this.startForeground(FOREGROUND_ID, mNotification);
        }
    }

    /**
     * 设置进度文本
     */
    private void setProgressTxt(int progress) {
        mRemoteViews.setTextViewText(R.id.content_txt, getString(R.string.downloading) + progress + "%");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification, so cancel, finish and stop all clear it.
        stopForeground(true);
        unregisterReceiver(mClickReceiver);
    }

    /**
     * Notification点击事件广播接受者
     */
    class ClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_ACTION_CANCEL.equals(intent.getAction())) {
                cancel();
            } else if (BROADCAST_ACTION_PAUSE.equals(intent.getAction())) {
                pause();
            } else if (BROADCAST_ACTION_CONTINUE.equals(intent.getAction())) {
                continueDownload();
            }
        }
    }
}
