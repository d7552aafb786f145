/*
 * A demo screen that drives the TelviRio SDK singleton. onCreate loads dksdk.properties from
 * assets, registers a logout listener and initialises the SDK. Each button click is routed in
 * onClick to one SDK call: login, role upload, payment, share, goods query, event report or exit.
 * Every lifecycle, activity result, key, configuration and permission callback is passed to the
 * same singleton after the superclass call. Callback outcomes are appended to the invoke_info text
 * through addOut, and a successful login sets loginTime and hasLogin, which the notice button
 * reads.
 */
package com.telvirio.sdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telvirio.TelviRio;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.manager.SDKManager;
import com.telvirio.manager.tool.Currency;
import com.telvirio.share.ShareType;
import com.telvirio.ui.dialog.BKNoticelDialog;
import com.dokistudio.sdk.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Scrolling output view; it is written only by addOut, which replaces its whole text with the
     * sdkLog buffer each time.
     */
    public TextView invoke_info;
    /**
     * Filled once in onCreate; if the asset fails to load it stays empty, so initSDK prints "null"
     * for each missing key.
     */
    private Properties properties;
    public static final String TAG = "bokesdk";
    /**
     * Used only to render SDK data objects as JSON text for the on-screen log and logcat.
     */
    private Gson mGson;
    /**
     * Its text is used as the product id in pay(), falling back to "telvirio1" when it is empty.
     */
    private EditText amount;

    //初始化 sdk
    public Button mBtninit;
    public Button update;
    //登陆
    public Button mBtnlogin;
    //角色上报
    public Button mBtninfo;
    //计费点
    public Button mBtnpay;
    public Button mBtnlogout, mBtnexit, notice;
    public Button mBtnswa;
    public Button bk_share;

    public Button portr,lands,event;

    @Override
    protected void onStart() {
        super.onStart();
        TelviRio.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        properties = new Properties();
        mGson = new Gson();

        // The properties must be loaded before initSDK runs at the end of onCreate, because
        // initSDK prints them; try-with-resources closes the stream, and a load failure is only
        // printed.
        try (InputStream in = getAssets().open("dksdk.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The SDK receives onCreate before the listener is registered and before initInterface is
        // called.
        TelviRio.getInstance().onCreate(this);

        initView();

        // Writes the installed third-party packages to logcat; nothing here uses the result.
        ProcessUtil.getInstallAppInfo(this);

        // When the SDK reports a logout, its message is shown in a toast.
        TelviRio.getInstance().setUserListener(new UserListener() {
            @Override
            public void onLogout(String msg) {
                Toast.makeText(MainActivity.this,"msg="+msg,Toast.LENGTH_SHORT).show();
            }
        });
        // Initialisation runs automatically on every creation; the init button can run it again
        // later.
        initSDK();
    }

    private void initView() {
        mBtninit = findViewById(R.id.initbt);
        update = findViewById(R.id.update);
        mBtnlogin = findViewById(R.id.loginbt);
        mBtninfo = findViewById(R.id.info);
        mBtnpay = findViewById(R.id.paybt);
        mBtnexit = findViewById(R.id.exitbt);
        mBtnlogout = findViewById(R.id.logoutbt);
        mBtnswa = findViewById(R.id.swabt);
        bk_share = findViewById(R.id.bk_share);
        notice = findViewById(R.id.notice);
        lands = findViewById(R.id.lands);
        portr = findViewById(R.id.portr);
        event = findViewById(R.id.event);
        amount = findViewById(R.id.amount);
        invoke_info = findViewById(R.id.invoke_info);
        // Without a movement method, the TextView would not scroll once addOut's text is taller
        // than the view.
        invoke_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        lands.setOnClickListener(this);
        portr.setOnClickListener(this);
        bk_share.setOnClickListener(this);
        notice.setOnClickListener(this);
        mBtninit.setOnClickListener(this);
        mBtnlogin.setOnClickListener(this);
        mBtninfo.setOnClickListener(this);
        mBtnpay.setOnClickListener(this);
        mBtnexit.setOnClickListener(this);
        mBtnlogout.setOnClickListener(this);
        mBtnswa.setOnClickListener(this);
        amount.setOnClickListener(this);
        event.setOnClickListener(this);
        findViewById(R.id.query_goods).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lands) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (view.getId() == R.id.portr) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (view.getId() == R.id.initbt) {
            initSDK();
        } else if (view.getId() == R.id.loginbt) {
            login();
        } else if (view.getId() == R.id.info) {
            upRole();
        } else if (view.getId() == R.id.paybt) {
            pay();
        } else if (view.getId() == R.id.exitbt) {
            exit();
        } else if (view.getId() == R.id.logoutbt) {
            // The logout and switch-account branches do the same thing: log a line, log out of the
            // SDK, then open login again at once.
            addOut("登出账号!");
            TelviRio.getInstance().logout();
            login();
        } else if (view.getId() == R.id.swabt) {
            addOut("切换账号!");
            TelviRio.getInstance().logout();
            login();
        }  else if(view.getId() == R.id.bk_share) {
            share();
        } else if(view.getId() == R.id.notice) {
            if(!hasLogin) {
                Toast.makeText(this,"请先登录！",Toast.LENGTH_SHORT).show();
                return;
            }
            // 登录5秒后才显示公告
            if(System.currentTimeMillis() - loginTime > 5000 && SDKManager.getInstance().canNotice()) {
                addOut("显示公告!");
                new BKNoticelDialog(this).show();
            }
        } else if(view.getId() == R.id.event) {
            new ReportDialog(this).show();
        } else if(view.getId() == R.id.update) {
        } else if(view.getId() == R.id.query_goods) {
            queryGoods();
        }
    }



    /**
     * Prints the app id, key and agent values read from the properties, then starts SDK
     * initialisation; both callbacks only log and append a line.
     */
    private void initSDK() {

        addOut("appid: " + properties.getProperty("dk_appid") + "\nappkey: " + properties.getProperty("dk_appkey")+ "\n渠道号: " + properties.getProperty("dk_agent"));

        TelviRio.getInstance().initInterface(this, new BKListener() {
            @Override
            public void onSuccess(String msg) {
                Log.i(TAG, "初始化成功" + msg);
                addOut("初始化成功!");
            }

            @Override
            public void onFail(String msg) {
                Log.i(TAG, msg + ",请求失败,cp请注意");
                addOut("初始化失败!");
            }
        });
    }

    /**
     * Wall-clock milliseconds of the last successful login; it stays 0 until one succeeds.
     */
    private long loginTime = 0;
    private boolean hasLogin = false;
    private void login() {
        // On success the time and flag are set first, so the notice gate in onClick works; the
        // LoginInfo is then logged field by field and echoed as JSON.
        TelviRio.getInstance().login(this, new BKInf<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo, String msg) {
                loginTime = System.currentTimeMillis();
                hasLogin = true;
                Log.i(TAG, "---------登录的---------");
                Log.i(TAG, "msg=" + msg + " |gametoken-" + loginInfo.getGametoken() + " |time=" + loginInfo.getTime() + " |uid=" + loginInfo.getUid() + " |sessid=" + loginInfo.getSessid());
                addOut("\n登录成功：\n" + mGson.toJson(loginInfo));
            }

            @Override
            public void onFail(String msg) {
                // A failure shows the message in a long toast and also appends it to the on-screen
                // log.
                Toast.makeText(MainActivity.this,"msg： " + msg, Toast.LENGTH_LONG).show();
                addOut("\n登录失败!"+" err=" + msg);
            }
        });
    }

    /**
     * Builds a RoleInfo with fixed sample values through chained setters and uploads it; there is
     * no callback, so the echoed JSON shows only what was sent.
     */
    private void upRole() {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setSceneId("enterServer")
                .setRoleId("11")
                .setRoleName("王者")
                .setRoleLevel("99")
                .setServerId("1")
                .setServerName("1区")
                .setBalance("80")
                .setVip("8")
                .setPartyName("逍遥")
                .setRolecTime("21322222")
                .setRoleLevelTime("54456588");
        TelviRio.getInstance().upRoleData(this, roleInfo);
        addOut("\n角色上报：\n" + mGson.toJson(roleInfo));
    }

    private void pay() {
        // The success callback captures this object and echoes it, so the value must stay final;
        // bill number and extra info come from separate currentTimeMillis calls and can differ by
        // a millisecond.
        final PayInfo paymentInfo = new PayInfo()
                .setAmount("0.99")
                .setCurrency(Currency.USD.getCurrency())
                .setBillno(System.currentTimeMillis() + "")
                .setExtrainfo(System.currentTimeMillis() + "")
                .setProducatId(TextUtils.isEmpty(amount.getText().toString()) ? "telvirio1" : amount.getText().toString())
                .setDescription("60钻石")
                .setSubject("60钻石")
                .setRoleId("1111")
                .setRoleName("爱家居")
                .setRoleLevel("100")
                .setServerName("堕落服")
                .setServerId("8888");
        // Success is logged as the payment screen closing, and it echoes the request that was sent
        // rather than any data returned by the SDK.
        TelviRio.getInstance().payment(this, paymentInfo, new BKListener() {
            @Override
            public void onSuccess(String msg) {
                Log.i(TAG, "---------充值的--------------");
                Log.i(TAG, "充值界面关闭 " + msg);
                addOut("\n充值关闭：\n" + mGson.toJson(paymentInfo));
            }

            @Override
            public void onFail(String msg) {
                addOut("\n充值异常！ " + " err=" + msg);
                Log.i(TAG, "---------充值异常--------------");
            }
        });
    }

    /**
     * A three-button dialog: the positive button shares a fixed URL, the negative button a picture
     * and the neutral button a video.
     */
    private void share() {
        new AlertDialog.Builder(this)
                .setPositiveButton("分享链接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both callbacks are empty, so the share result is ignored.
                        TelviRio.getInstance().share(MainActivity.this, ShareType.URL, Uri.parse("https://share.example/"), new BKListener() {
                            @Override
                            public void onSuccess(String msg) {

                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }
                })
                .setNegativeButton("图片分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharePicOrVideo(ShareType.PIC);
                    }
                })
                .setNeutralButton("分享视频", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharePicOrVideo(ShareType.VIDEO);
                    }
                })
                .show();
    }

    /**
     * Copies the chosen asset into the external cache directory once, then shares it through a
     * FileProvider content URI, because a plain file path is not shared directly.
     */
    private void sharePicOrVideo(ShareType shareType) {
        // Any type other than VIDEO maps to the PNG asset.
        String assetsName = shareType == ShareType.VIDEO ? "bk_video_test.mp4" : "bk_pic_test.png";
        // 从assets复制到外置卡的应用缓存目录
        File shareFile = new File(getExternalCacheDir(), assetsName);
        // The copy happens only when the file is missing; an existing file is reused as it is.
        if (!shareFile.exists()) {
            FileOutputStream fos = null;
            InputStream in = null;
            try {
                fos = new FileOutputStream(shareFile);
                byte[] buff = new byte[2048];
                int len = 0;
                in = getAssets().open(assetsName);
                // read returns -1 at end of stream; writing only len bytes keeps the last, partly
                // filled chunk from adding stale buffer bytes.
                while((len = in.read(buff)) != -1) {
                    fos.write(buff,0,len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(fos != null) fos.close();
                    if(in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 分享本地文件，需要采用uri共享方式
        Uri shareUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", shareFile);
        TelviRio.getInstance().share(this, shareType, shareUri, new BKListener() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }
    /**
     * Asks the SDK for localised details of two fixed product ids; failures are ignored.
     */
    private void queryGoods() {
        List<String> goodIds = new ArrayList<>();
        goodIds.add("telvirio1");
        goodIds.add("telvirio2");
        TelviRio.getInstance().queryLocalGoods(this, goodIds, new BKInf<List<LPDetailsInfo>>() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(List<LPDetailsInfo> data, String msg) {
                // One log entry is added per returned item, so an empty list adds nothing.
                for(LPDetailsInfo info : data) {
                    addOut("支付本地化详情：\n" + mGson.toJson(info));
                    Log.i(TAG,"LPDetailsInfo=" + mGson.toJson(info));
                }
            }
        });
    }

    /**
     * If the SDK confirms, the activity is finished and the process ends; if it does not, only a
     * cancel line is logged.
     */
    private void exit() {
        TelviRio.getInstance().exit(this, new BKListener() {
            @Override
            public void onSuccess(String msg) {
                addOut("\n退出成功！");
                MainActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void onFail(String msg) {
                addOut("\n取消退出！");
            }
        });
    }

    /**
     * Text shared by every addOut call; it is cleared as a whole rather than trimmed.
     */
    private String sdkLog = "";
    private void addOut(String msgname){
        // Example: a buffer of 200 chars plus a 100-char message grows to 301; the next call finds
        // more than 268 and clears it, so only the new message is shown.
        if(sdkLog.length() > 268) {
            sdkLog = "";
        }

        sdkLog += msgname + "\n";
        invoke_info.setText(sdkLog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the SDK after the superclass call so it can finish any flow it
        // started from this activity.
        TelviRio.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TelviRio.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TelviRio.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TelviRio.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TelviRio.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TelviRio.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TelviRio.getInstance().onNewIntent(intent);
    }

    /**
     * Back is taken over by the SDK exit flow, with no on-screen log line; if the exit is
     * cancelled nothing happens. All other keys go to the SDK first and then to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TelviRio.getInstance().exit(this, new BKListener() {
                @Override
                public void onSuccess(String s) {
                    MainActivity.this.finish();
                    System.exit(0);
                }

                @Override
                public void onFail(String s) {

                }
            });
            // Returning true consumes Back, so the default handling, which would finish the
            // activity, does not run.
            return true;
        }

        TelviRio.getInstance().onKeyDown(keyCode,event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes, such as those caused by the orientation buttons, are passed to
        // the SDK.
        TelviRio.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on so the SDK can finish requests it made through this
        // activity.
        TelviRio.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
