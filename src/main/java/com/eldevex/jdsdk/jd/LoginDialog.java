/*
 * Runs a login screen as an activity that switches between five pages in one layout by toggling
 * their visibility: entrance, account login, register, password recovery and customer service.
 * onCreate reads two manifest metadata ids and binds the entrance page. Each other page's views
 * and listeners are looked up by resource name when a click reveals it, so its init method must
 * run before its handlers touch those fields. Login and register go through LoginHelper and
 * RegisterHelper with gameId, packageId and the static loginListener. Password recovery and code
 * requests call HTTP endpoints and post their UI results to mainHandler, while saved credentials
 * come from PrefsStore and the static accountNames list.
 */
package com.eldevex.jdsdk.jd;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.adapter.UserListAdapter;
import com.eldevex.jdsdk.listener.IEditTextChangeListener;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.utils.ButtonWatcherUtils;
import com.eldevex.jdsdk.utils.CountDownButtonTimer;
import com.eldevex.jdsdk.utils.HttpRequest;
import com.eldevex.jdsdk.utils.MetaDataReader;
import com.eldevex.jdsdk.utils.PrefsStore;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.eldevex.jdsdk.utils.ValidationUtils;
import com.eldevex.jdsdk.yyb.TimeOutProgressDialog;

import java.util.List;

import org.json.JSONObject;

public class LoginDialog extends Activity  {

    /**
     * Static, so it is shared across instances; it is handed unchanged to every LoginHelper and
     * RegisterHelper call and must be assigned before any login or register button is tapped.
     */
    public static LoginListener loginListener;
    /**
     * Names for the username drop-down. The popup's adapter and the item-click handler both index
     * this same list, so their positions line up; an empty list makes the drop-down show a toast
     * instead.
     */
    public static List<String> accountNames;
    public static boolean isAutoLogin = false;
    public static boolean isRememberPassword = false;
    /**
     * serviceQq and serviceTelephone fill the service page; when either is empty, initServicePage
     * shows a fixed default in its place.
     */
    public static String serviceQq;
    public static String serviceTelephone;
    /**
     * Only logged in onCreate.
     */
    public static boolean isNewTask = false;
    /**
     * Points at the live instance from onCreate until that same instance is destroyed.
     */
    public static Activity currentActivity;

    private TextView loginBackView;
    private TextView loginCustomerServiceView;
    private TextView contactCustomerServiceView;
    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button quickLoginButton;
    private TextView forgotPasswordView;
    private TextView dropDownArrow;

    private View yybAccountEntrance;
    private View loginEntrancePage;
    private View accountLoginEntrance;
    private View quickLoginEntrance;
    private View loginPage;
    private View registerPage;
    private View findPwdPage;
    private View servicePage;

    private EditText registerUsernameInput;
    private EditText registerPasswordInput;
    private EditText registerConfirmInput;
    private Button registerButton;
    private Button akeyRegisterButton;
    private TextView registerBackView;

    private EditText phoneInput;
    private EditText verifyCodeInput;
    private Button sendCodeButton;
    private Button findPwdButton;
    private TextView findPwdBackView;

    private TextView serviceBackView;
    private TextView serviceQqView;
    private TextView serviceTelephoneView;
    private TextView versionView;

    private UserListAdapter userListAdapter;
    /**
     * yybUsernames and yybPasswords are parallel lists read from PrefsStore: entry i of one pairs
     * with entry i of the other, and the password entries are Base64 text.
     */
    private List<String> yybUsernames;
    List<String> yybPasswords;
    private ListPopupWindow dropDownPopup;

    /**
     * Filled by the spinner selection listener; quick login sends this pair whenever the saved
     * list is non-empty.
     */
    String selectedYybUsername;
    String selectedYybPassword;

    private String gameId;
    private String packageId;
    /**
     * Shared between pages: initFindPwdPage copies the login field into it and validateRegister
     * overwrites it with the register field, so the recovery requests send whichever value was
     * written last.
     */
    private String username;
    private String registerPassword;
    private String confirmPassword;
    Spinner accountSpinner;
    ArrayAdapter<String> yybAccountAdapter;
    /**
     * Records which page opened the service page, 1 for the entrance page and 2 for the login
     * page, so serviceBackClick can return there.
     */
    private int loginMode;
    /**
     * Bound to the main looper so HTTP callbacks can post UI updates onto the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Request code for the CALL_PHONE permission; a final int with a constant initializer is a
     * compile-time constant, which lets onRequestPermissionsResult use it as a case label.
     */
    private final int callPhoneRequestCode = 100;


    private View.OnClickListener contactServiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the service page and sets mode 1 so its back button returns to the entrance
            // page.
            servicePage.setVisibility(View.VISIBLE);
            loginEntrancePage.setVisibility(View.GONE);
            loginMode = 1;
            initServicePage(LoginDialog.this);
        }
    };

    private View.OnClickListener accountLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginEntrancePage.setVisibility(View.GONE);
            loginPage.setVisibility(View.VISIBLE);
            // Binds the login page's views on every reveal, which also refills the inputs from
            // saved credentials.
            initLoginPage(LoginDialog.this);
        }
    };


    private View.OnClickListener loginBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears both fields before going back, so the next reveal starts from what
            // initLoginPage fills in.
            usernameInput.setText("");
            passwordInput.setText("");
            loginEntrancePage.setVisibility(View.VISIBLE);
            loginPage.setVisibility(View.GONE);
        }
    };



    private View.OnClickListener quickLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A non-empty saved list means the spinner has a selection, so its decoded pair is
            // sent; otherwise the stored quick credentials are read from PrefsStore and sent.
            if (yybUsernames.size() != 0) {
                LogUtils.logInfo(LoginDialog.class,"yybUser：应用宝登录过，使用应用宝！" + selectedYybUsername);
                LoginHelper.login(LoginDialog.this, selectedYybUsername, selectedYybPassword, mainHandler, gameId, packageId, loginListener);
            } else {
                String quickUsername = PrefsStore.getInstance(LoginDialog.this).getString("quickUsername");
                String quickPassword = PrefsStore.getInstance(LoginDialog.this).getString("quickPassword");
                LoginHelper.login(LoginDialog.this,quickUsername,quickPassword,mainHandler,gameId,packageId,loginListener);
            }


        }
    };

    private View.OnClickListener findPwdSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                // validatePhone returns true when its check fails and has already shown a toast,
                // so the handler just stops.
                if (validatePhone()) {
                    return;
                }
                final String phone = phoneInput.getText().toString();
                final String captcha = verifyCodeInput.getText().toString();
                if (captcha.equals("")) {
                    ToastUtils.showToast(LoginDialog.this, "请输入验证码");
                    return;
                }
                // username is whichever value was last written to the shared field, by opening
                // this page or by validateRegister.
                String url = "https://api.gamesdk.example/index.php?r=user/forgets&username=" + username+ "&phone=" + phone + "&value=" + captcha +"&game_id=" + gameId + "&package_id="+ packageId;
                // 30*1000L is a 30 000 ms timeout; when it fires only a toast appears here, and
                // the reply paths below dismiss the dialog themselves.
                final TimeOutProgressDialog progressDialog = TimeOutProgressDialog.create(LoginDialog.this, 30*1000L, new TimeOutProgressDialog.TimeOutListener() {
                    @Override
                    public void onTimeOut(TimeOutProgressDialog pd) {
                        ToastUtils.showToast(LoginDialog.this,"连接超时,请检查下网络!");
                    }
                });
                progressDialog.show();
                HttpRequest.get(url, new HttpRequest.HttpCallback() {
                    @Override
                    public void onResponse(final String result) {
                        LogUtils.logInfo(LoginDialog.class, "result：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // message is read before code, so a reply without a message key lands
                            // in the catch block even when code is 1.
                            final String message = jsonObject.getString("message");
                            int code = jsonObject.getInt("code");
                            // Only code 1 counts as success; any other value shows the server's
                            // message.
                            if (code == 1) {
                                // The callback's thread is not relied on; every UI change is
                                // posted to mainHandler.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ToastUtils.showLongToast(LoginDialog.this,"账号及新密码已发送到手机，请确保手机畅通");
                                        // On success the recovery page closes and the login page
                                        // returns.
                                        loginPage.setVisibility(View.VISIBLE);
                                        findPwdPage.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ToastUtils.showToast(LoginDialog.this,message);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any parse or key error, including a reply that is not JSON,
                            // dismisses the progress dialog and ends in a generic failure toast.
                            e.printStackTrace();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(LoginDialog.this,"请求失败");
                                }
                            });
                        }

                    }
                });
            }

    };

    private View.OnClickListener sendCodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validatePhone()) {
                return;
            }
            // username was copied from the login field when the recovery page opened; an empty
            // value means nothing was typed there, so the user is sent back to enter it.
            if (username.equals("")) {
                ToastUtils.showToast(LoginDialog.this,"请返回登录窗口界面输入用户名");
                return;
            }
            final String phone = phoneInput.getText().toString();
            requestPhoneCode(phone);
        }
    };

    // A tap on the right edge of the username field, where the arrow sits, opens the saved-account list
    private View.OnTouchListener usernameTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The drop-down opens only on a finger lift inside the rightmost strip as wide as the
            // arrow view; for example, a 600 px field with a 60 px arrow responds when x is 540 or
            // more. Returning true consumes that event, so the field does not also handle it.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= usernameInput.getWidth() - dropDownArrow.getWidth()) {
                showAccountDropDown();
                return true;
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener dropDownItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The local username shadows the field of the same name, so picking an entry does not
            // change the value the recovery requests use.
            String username = accountNames.get(position);
            usernameInput.setText(username);
            dropDownPopup.dismiss();
        }
    };

    private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.logInfo(LoginDialog.class,"hasFocus:"+hasFocus);
            // Gaining focus wipes the password field, including any value prefilled from saved
            // credentials, so a prefilled password is sent only if the field is never focused.
            if (hasFocus) {
                passwordInput.setText("");
            }
        }
    };



    private View.OnClickListener findPwdBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginPage.setVisibility(View.VISIBLE);
            findPwdPage.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener akeyRegisterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One-tap registration passes only the ids, handler and listener, with no user-entered
            // credentials.
            RegisterHelper.register(LoginDialog.this,mainHandler,gameId, packageId, loginListener);
        }
    };



    private View.OnClickListener registerSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same result convention as the other validators: true means a check failed.
            if (validateRegister()) {
                return;
            }
           String username =  registerUsernameInput.getText().toString();
            String password =  registerPasswordInput.getText().toString();
            // Reads the raw field text again after validation passed; validateRegister has also
            // stored the same values in the shared fields.
            RegisterHelper.register(LoginDialog.this,mainHandler,username,password,gameId,packageId,loginListener);
        }
    };

    private View.OnClickListener registerBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginPage.setVisibility(View.VISIBLE);
            registerPage.setVisibility(View.GONE);
        }
    };


    private View.OnClickListener qqCopyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies the text currently shown in serviceQqView, which may be the fixed default, to
            // the clipboard as plain text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", serviceQqView.getText());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast(LoginDialog.this,"已复制到粘贴板。");
        }
    };

    private View.OnClickListener telephoneCallClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // API 23 introduced runtime permissions, so from there on CALL_PHONE is checked first;
            // earlier versions rely on the install-time grant and dial directly.
            if (Build.VERSION.SDK_INT >= 23) {
                checkCallPermission();
            } else {
                callService();
            }
        }
    };


    private View.OnClickListener serviceBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // loginMode starts at 0, which matches neither branch, but both listeners that open
            // the service page set it first.
            if (loginMode == 1) {
                loginEntrancePage.setVisibility(View.VISIBLE);
                servicePage.setVisibility(View.GONE);
            }
            if (loginMode == 2) {
                loginPage.setVisibility(View.VISIBLE);
                servicePage.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener loginCustomerServiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginPage.setVisibility(View.GONE);
            servicePage.setVisibility(View.VISIBLE);
            // Mode 2 makes the service page's back button return to the login page.
            loginMode = 2;
            initServicePage(LoginDialog.this);
        }
    };

    private View.OnClickListener forgotPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginPage.setVisibility(View.GONE);
            findPwdPage.setVisibility(View.VISIBLE);
            // initFindPwdPage copies the current login username into the shared field, so running
            // it on each reveal picks up edits made since.
            initFindPwdPage(LoginDialog.this);
        }
    };

    private View.OnClickListener loginSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            // validateLogin returns true on the first failed check; for example, "abc12" is five
            // characters long, so the too-short toast appears and nothing is sent.
            if (validateLogin(username, password)) {
                return;
            }
            // The local username and password shadow the fields; the shared username field is not
            // touched here.
            LoginHelper.login(LoginDialog.this, username, password, mainHandler, gameId, packageId, loginListener);

        }
    };

    private View.OnClickListener registerEntranceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginPage.setVisibility(View.GONE);
            registerPage.setVisibility(View.VISIBLE);
            // Reached from the button stored as quickLoginButton, which initLoginPage wires to
            // this listener.
            initRegisterPage(LoginDialog.this);
        }
    };

    /**
     * Looks up this app's own version name; a missing package is caught and the empty string comes
     * back, so the version label still renders.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void showAccountDropDown() {
        // With no saved names a toast replaces the popup.
        if(accountNames.size() ==0){
            ToastUtils.showToast(this,"暂时没有用户，请前往注册！");
            return;
        }
        // A fresh adapter and popup are built each time the list opens, so changes to accountNames
        // show on the next opening.
        userListAdapter = new UserListAdapter(this,accountNames);
        dropDownPopup = new ListPopupWindow(this);
        dropDownPopup.setAdapter(userListAdapter);
        dropDownPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDownPopup.setBackgroundDrawable(getResources().getDrawable(ResourceUtils.getDrawableRes(this, "jd_drop_down")));
        dropDownPopup.setOnItemClickListener(dropDownItemClick);
        dropDownPopup.setAnchorView(usernameInput);
        // Modal, so while shown it takes touch and key input ahead of the views underneath.
        dropDownPopup.setModal(true);
        dropDownPopup.show();

    }

    private void requestPhoneCode(String phone) {
        // The shared username field has already been checked as non-empty by sendCodeClick before
        // this request is built.
        String url = "https://api.gamesdk.example/index.php?r=user/forgetsPhone&username=" + username + "&phone=" + phone + "&game_id=" + gameId + "&package_id=" + packageId;
        final TimeOutProgressDialog progressDialog = TimeOutProgressDialog.create(this,30*1000L,new TimeOutProgressDialog.TimeOutListener() {
            @Override
            public void onTimeOut(TimeOutProgressDialog pd) {
                ToastUtils.showToast(LoginDialog.this,"连接超时,请检查下网络!");
            }
        });
        progressDialog.show();
        HttpRequest.get(url, new HttpRequest.HttpCallback() {
            @Override
            public void onResponse(final String result) {
                LogUtils.logInfo(LoginDialog.class,"result：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.showToast(LoginDialog.this,"验证码已发送，请查收！5分钟之内有效！");
                                // On success the send button is handed to a CountDownButtonTimer
                                // running 60 000 ms in 1 000 ms ticks.
                                new CountDownButtonTimer(LoginDialog.this, sendCodeButton, 60000L, 1000L).start();
                            }
                        });
                    } else {
                        // message is read only on failure here, unlike in the submit handler, so a
                        // success reply needs no message key.
                        final String message = jsonObject.getString("message");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.showToast(LoginDialog.this,message);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtils.showToast(LoginDialog.this,"请求失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast; the method
     * returns true when a check failed and false when all pass. The username must be 6 to 15
     * characters, and the password 6 to 30 and different from the username. Example: username
     * "player01" with password "player01" passes every length check and fails on equality.
     */
    private boolean validateLogin(String username, String password) {
        boolean validated = true;

        if (username.length() == 0) {
            ToastUtils.showToast(this,"请输入账号！");
        } else if (username.length() < 6) {
            ToastUtils.showToast(this,"账号不能小于6位！");
        } else if (username.length() > 15) {
            ToastUtils.showToast(this,"账号不能大于15位！");
        }else if (password.length() == 0) {
            ToastUtils.showToast(this,"请输入密码！");
        } else if (password.length() < 6) {
            ToastUtils.showToast(this,"密码不能小于6位！");
        } else if (password.length() > 30) {
            ToastUtils.showToast(this,"密码不能大于30位！");
        } else if (password.equals(username)) {
            ToastUtils.showToast(this,"账号和密码不能相同！");
        } else {
            validated = false;
        }


        return  validated;
    }

    /**
     * Builds a tel: URI from the displayed number and fires ACTION_CALL, which places the call
     * directly and so needs CALL_PHONE granted on API 23 and above.
     */
    private void callService() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+serviceTelephoneView.getText().toString()));
        startActivity(intent);

    }

    /**
     * Finds the five page containers by resource name; every later visibility switch acts on
     * these, so this runs from onCreate before any handler can fire.
     */
    private void bindLoginViews(Context context) {

        loginEntrancePage = findViewById(ResourceUtils.getIdRes(context,"jd_login_entrance"));
        loginPage = findViewById(ResourceUtils.getIdRes(context,"jd_login"));
        registerPage = findViewById(ResourceUtils.getIdRes(context,"jd_regist"));
        findPwdPage = findViewById(ResourceUtils.getIdRes(context,"jd_findpwd"));
        servicePage = findViewById(ResourceUtils.getIdRes(context,"jd_servie"));
        initYybAccounts(context);
    }

    private void bindLoginWatchers() {
        // The watcher is bound only while the login page is visible; initLoginPage runs right
        // after that page is shown, so the condition holds on each reveal.
        if (loginPage.getVisibility() == View.VISIBLE) {
            ButtonWatcherUtils.WatcherBinder binder =  new ButtonWatcherUtils.WatcherBinder(loginButton);
            binder.bind(usernameInput,passwordInput);
            ButtonWatcherUtils.setListener(new IEditTextChangeListener() {
                @Override
                public void buttonColorChange(boolean result) {
                    // true enables the button with the active background; false disables it with
                    // the idle one.
                    if (result) {
                        loginButton.setEnabled(true);
                       loginButton.setBackgroundResource(ResourceUtils.getDrawableRes(LoginDialog.this, "jd_bt_true"));
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(ResourceUtils.getDrawableRes(LoginDialog.this, "jd_bt_login"));
                    }
                }
            });
        }


    }

    private void initYybAccounts(Context context) {
        // Both lists are read fresh from PrefsStore when the activity is created, and their sizes
        // decide whether the saved-account entrance is shown.
        yybUsernames = PrefsStore.getInstance(context).getList(context, "yybuserlist");
        yybPasswords = PrefsStore.getInstance(context).getList(context, "yybpasslist");
        LogUtils.logInfo(LoginDialog.class,"yybUser:" + yybUsernames);
        quickLoginEntrance = findViewById(ResourceUtils.getIdRes(context,"jd_login_entrance_quick"));
        accountLoginEntrance = findViewById(ResourceUtils.getIdRes(context,"jd_login_entrance_user"));
        yybAccountEntrance = findViewById(ResourceUtils.getIdRes(context,"jd_yyb_user"));
        accountSpinner = (Spinner) findViewById(ResourceUtils.getIdRes(context,"jd_spinner"));
        contactCustomerServiceView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_contact_customer_service"));

        // With no saved accounts the entrance becomes INVISIBLE, which, unlike GONE, keeps its
        // space in the layout.
        if (yybUsernames.size() == 0) {
            yybAccountEntrance.setVisibility(View.INVISIBLE);
        }

        // The adapter wraps yybUsernames, so spinner position i maps to yybPasswords entry i in
        // the listener below.
        yybAccountAdapter = new ArrayAdapter<String>(context, ResourceUtils.getLayoutRes(context,"jd_spinner_item"), yybUsernames);
        yybAccountAdapter.setDropDownViewResource(ResourceUtils.getLayoutRes(context,"jd_drop_spinner_item"));
        accountSpinner.setAdapter(yybAccountAdapter);
        // Saved passwords are stored Base64-encoded
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedYybUsername = yybAccountAdapter.getItem(position);
                String yybPassword = yybPasswords.get(position);
                // Decodes the stored Base64 text back to the plain password using the platform
                // default charset.
                selectedYybPassword = new String(Base64.decode(yybPassword.getBytes(), Base64.DEFAULT));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedYybUsername = accountSpinner.getSelectedItem().toString();
                String yybPassword =  yybPasswords.get(0);
                selectedYybPassword = new String(Base64.decode(yybPassword.getBytes(), Base64.DEFAULT));
            }
        });
        // Only the three entrance controls get listeners here; the other pages wire theirs in
        // their own init methods.
        accountLoginEntrance.setOnClickListener(accountLoginClick);
        quickLoginEntrance.setOnClickListener(quickLoginClick);
        contactCustomerServiceView.setOnClickListener(contactServiceClick);

    }


    private void initLoginPage(Context context) {
        loginBackView = (TextView) findViewById(ResourceUtils.getIdRes(context, "jd_login_tv_back"));
        usernameInput = (EditText) findViewById(ResourceUtils.getIdRes(context, "jd_et_login_username"));
        passwordInput = (EditText) findViewById(ResourceUtils.getIdRes(context,"jd_et_login_password"));
        loginButton = (Button) findViewById(ResourceUtils.getIdRes(context,"jd_bt_login"));
        forgotPasswordView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_tv_login_forget"));
        quickLoginButton = (Button) findViewById(ResourceUtils.getIdRes(context,"jd_bt_login_quick"));
        dropDownArrow = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_login_drop_down"));
        loginCustomerServiceView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_tv_customerservice"));

        // Runs after the login views are found, since the watcher needs loginButton and both
        // inputs.
        bindLoginWatchers();
        String name = PrefsStore.getInstance(context).getString("name");
       String pwd= PrefsStore.getInstance(context).getString("pwd");
        // Saved name and pwd take priority when either one is non-empty; only when both are empty
        // do the quick credentials fill in, and then only if both are present. Example: name
        // "abc123" with an empty pwd takes the else branch and leaves the password field empty.
        if(TextUtils.isEmpty(name) && TextUtils.isEmpty(pwd)){
            String quickUsername = PrefsStore.getInstance(context).getString("quickUsername");
            String quickPassword= PrefsStore.getInstance(context).getString("quickPassword");
            if(!TextUtils.isEmpty(quickUsername) && !TextUtils.isEmpty(quickPassword)){
                usernameInput.setText(PrefsStore.getInstance(context).getString("quickUsername"));
                passwordInput.setText(PrefsStore.getInstance(context).getString("quickPassword"));
            }
        }else{
            usernameInput.setText(PrefsStore.getInstance(context).getString("name"));
            passwordInput.setText(PrefsStore.getInstance(context).getString("pwd"));
        }


        // This button opens the register page rather than logging in.
        quickLoginButton.setOnClickListener(registerEntranceClick);
        usernameInput.setOnTouchListener(usernameTouchListener);

        passwordInput.setOnFocusChangeListener(passwordFocusListener);

        loginButton.setOnClickListener(loginSubmitClick);

        forgotPasswordView.setOnClickListener(forgotPasswordClick);
        loginCustomerServiceView.setOnClickListener(loginCustomerServiceClick);
        loginBackView.setOnClickListener(loginBackClick);

    }


    private boolean validateRegister() {
        boolean validated = true;
        // Writes the shared username field as well as the two password fields, so a later recovery
        // request sends the register username.
        username = registerUsernameInput.getText().toString();
        registerPassword = registerPasswordInput.getText().toString();
        confirmPassword = registerConfirmInput.getText().toString();
        if (username.length() == 0) {
            ToastUtils.showToast(LoginDialog.this,"请输入账号！");
        } else if (username.length() < 6) {
            ToastUtils.showToast(LoginDialog.this,"账号不能小于6位！");
        } else if (username.length() > 15) {
            ToastUtils.showToast(LoginDialog.this,"账号不能大于15位！");
        } else if (registerPassword.length() == 0) {
            ToastUtils.showToast(LoginDialog.this,"请输入密码！");
        } else if (registerPassword.length() < 6) {
            ToastUtils.showToast(LoginDialog.this,"密码不能小于6位！");
        } else if (registerPassword.length() > 30) {
            ToastUtils.showToast(LoginDialog.this,"密码不能大于30位！");
        } else if (confirmPassword.length() == 0) {
            ToastUtils.showToast(LoginDialog.this,"请输入确认密码！");
        } else if (!registerPassword.equals(confirmPassword)) {
            ToastUtils.showToast(LoginDialog.this,"密码和确认密码不相同！");
        } else if (registerPassword.equals(username)) {
            ToastUtils.showToast(LoginDialog.this,"账号和密码不能相同！");
        } else if (!ValidationUtils.isValidAccount(username)) {
            ToastUtils.showToast(LoginDialog.this,"账号只能输入字母和数字！");
        } else if (!ValidationUtils.isValidPassword(registerPassword)) {
            ToastUtils.showToast(LoginDialog.this,"密码只能输入字母和数字！");
        } else {
            validated = false;
        }
        return validated;

    }


    private void checkCallPermission() {
        // Requests CALL_PHONE if it is not granted; the answer arrives in
        // onRequestPermissionsResult under callPhoneRequestCode, which places the call on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CALL_PHONE},callPhoneRequestCode);
        } else {
            callService();
        }

    }


    private void initFindPwdPage(Context context) {
        findPwdBackView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_tv_findpsd_back"));
        phoneInput = (EditText) findViewById(ResourceUtils.getIdRes(context,"jd_et_findpwd_phone"));
        verifyCodeInput = (EditText) findViewById(ResourceUtils.getIdRes(context,"jd_et_findpwd_code"));
        sendCodeButton = (Button) findViewById(ResourceUtils.getIdRes(context,"jd_bt_findpwd_code"));
        findPwdButton = (Button) findViewById(ResourceUtils.getIdRes(context, "jd_bt_find"));
        // Copies the login field at the moment the page opens; later edits to the login field
        // reach the recovery requests only after the page is opened again.
        username = usernameInput.getText().toString();
        findPwdBackView.setOnClickListener(findPwdBackClick);
        sendCodeButton.setOnClickListener(sendCodeClick);
        findPwdButton.setOnClickListener(findPwdSubmitClick);

    }

    private void initRegisterPage(Context context) {
        registerBackView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_tv_register_back"));
        registerUsernameInput = (EditText) findViewById(ResourceUtils.getIdRes(context,"jd_et_register_username"));
        registerPasswordInput = (EditText) findViewById(ResourceUtils.getIdRes(context,"jd_et_register_psd"));
        registerConfirmInput = (EditText) findViewById(ResourceUtils.getIdRes(context,"jd_et_register_psdresult"));
        registerButton = (Button) findViewById(ResourceUtils.getIdRes(context,"jd_bt_register"));
        akeyRegisterButton = (Button) findViewById(ResourceUtils.getIdRes(context,"jd_bt_akey_register"));
        registerBackView.setOnClickListener(registerBackClick);
        registerButton.setOnClickListener(registerSubmitClick);
        akeyRegisterButton.setOnClickListener(akeyRegisterClick);


    }

    /**
     * Returns true, after showing its toast, when the phone is empty or fails ValidationUtils, and
     * false otherwise.
     */
    private boolean validatePhone() {
        boolean validated = true;
        String phone = phoneInput.getText().toString();
        if (phone.length() == 0) {
            ToastUtils.showToast(this,"请输入手机号！");
        } else if (!ValidationUtils.isValidPhone(phone)) {
            ToastUtils.showToast(this,"手机格式有误！");
        } else {
            validated = false;
        }
        return validated;

    }

    private void initServicePage(Context context) {
        serviceBackView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_tv_service_back"));
        serviceQqView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_tv_qq"));
        serviceTelephoneView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_tv_service_telphone"));
        versionView = (TextView) findViewById(ResourceUtils.getIdRes(context,"jd_version_number"));

        // TextUtils.isEmpty covers both null and empty, so each contact line falls back to a fixed
        // default rather than showing blank.
        if (TextUtils.isEmpty(serviceQq)) {
            serviceQqView.setText("123456789");
        } else {
            serviceQqView.setText(serviceQq);
        }
        if (TextUtils.isEmpty(serviceTelephone)) {
            serviceTelephoneView.setText("010-12345678");
        } else {
            serviceTelephoneView.setText(serviceTelephone);
        }
        serviceBackView.setOnClickListener(serviceBackClick);
        serviceTelephoneView.setOnClickListener(telephoneCallClick);
        serviceQqView.setOnClickListener(qqCopyClick);
        // The version label shows this app's version name, or only the prefix when the lookup
        // failed.
        versionView.setText("当前版本号："+getVersionName(context));


         }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name through ResourceUtils, the same way as every view id in
        // this class.
        setContentView(ResourceUtils.getLayoutRes(this,"jd_login_dialog"));
        currentActivity = this;
        // These manifest metadata ids go along with every login, register and recovery call.
        gameId = MetaDataReader.getMetaData(this, "JDAppId");
        packageId = MetaDataReader.getMetaData(this, "JDChannelId");


        LogUtils.logInfo(LoginDialog.class,"isTheNew："+ isNewTask);
        LogUtils.logInfo(LoginDialog.class, "isTaskRoot---" + isTaskRoot());

        // Binds the entrance page last, once gameId and packageId are ready for its quick-login
        // handler.
        bindLoginViews(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(LoginDialog.class,"onDestroy");
        // Cleared only if it still points here, so destroying an older instance does not wipe a
        // newer one.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches the default handler; every other key-down returns false and is
        // reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the activity's default key-up handling is
        // skipped for every key.
        return false;
    }



    /**
     * onNewIntent, onPause, onRestart, onResume, onStart and onStop each only call super and log
     * their own name.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logInfo(LoginDialog.class,"onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logInfo(LoginDialog.class,"onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                switch (requestCode) {
                    case callPhoneRequestCode:
                        // An empty grantResults, which happens when the request is interrupted, is
                        // treated as a denial.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            callService();
                        } else {
                            Toast.makeText(this, "CALL_PHONE Denied",Toast.LENGTH_SHORT).show();
                        }
                        break;
                   default:
                       // Other request codes go to the default implementation.
                       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                       break;
                }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.logInfo(LoginDialog.class,"onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logInfo(LoginDialog.class,"onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logInfo(LoginDialog.class, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logInfo(LoginDialog.class,"onStop");
    }

}
