/*
 * Unity activity that bridges game calls to the UC game SDK. Unity calls Initialize, Login,
 * Payment and Exit. The SDK answers asynchronously through the @Subscribe methods of
 * eventReceiver, and each outcome goes back to Unity with InformUnity. A successful login token is
 * exchanged for user info through UCUserInfoTask before Unity hears of it. The flags Initialized,
 * IsPaying and IsDobberLogin are shared between the public calls and the event callbacks.
 */
package com.melrerix.ucadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.melrerix.ucadapter.utils.UCUserInfo;
import com.melrerix.ucadapter.utils.UCUserInfoListener;
import com.melrerix.ucadapter.utils.UCUserInfoTask;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class UCAdapter extends UnityPlayerActivity {
	public static final String LOG_TAG = "UC";
	public static final String Unity_Gameobject_Name = "AndroidSDKAdapter";
	/**
	 * Default user-info endpoint; the ucadapter.login_url system property replaces it at each
	 * login.
	 */
	private static final String LOGIN_REQUEST_URL =  "https://pay-server.example/zgame/?m=snake_uc_charge&a=get_uc_user";
	private static Activity m_Activity;
	
	String AppID;
	String AppKey;
	/**
	 * True means a login result not started by Login() goes to OnDobberLogin. Login clears it, and
	 * every login result sets it back to true.
	 */
	boolean IsDobberLogin = true;
	/**
	 * Set while a payment is outstanding. Payment drops new requests while it is set, and success,
	 * failure or onResume clear it.
	 */
	boolean IsPaying = false;
	/**
	 * Set only by the init-success event; Payment and Exit do nothing until then.
	 */
	boolean Initialized = false;
	
	/**
	 * Data URI of the launching intent, or null if it has none.
	 */
	String PullupInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        m_Activity = this;
		// The handler is bound to the main looper, so a toast posted with showToastTip shows on
		// the UI thread whatever thread posted it; messages without "tip" are ignored.
		this.uiHandler = new Handler(this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.getData() != null) {
					String errorMsg = msg.getData().getString("tip");
					if (errorMsg != null) {
								Toast.makeText(UCAdapter.this, errorMsg,
										Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		PullupInfo = this.getIntent().getDataString();
		// Registered here and unregistered in onDestroy, so SDK events reach this instance only
		// while it exists.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		Log.d(LOG_TAG, "onCreate");
    }
    
	@Override
	protected void onResume()
    {
        super.onResume();
        Log.d(LOG_TAG, "onResume");
    	// Coming back to the activity with a payment still flagged reports "3" once and clears the
    	// flag.
    	if(IsPaying)
    	{
    		IsPaying = false;
    		InformUnity("OnPayment", "3");	
    	}
    }
    
	@Override
	protected void onPause() 
    {
        super.onPause();

        Log.d(LOG_TAG, "onPause");
    }
    
	@Override
	protected void onDestroy() 
    {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }
    
	@Override
	protected void onStart() 
    {
        Log.d(LOG_TAG, "onStart");
        super.onStart();
    }
    
	@Override
	protected void onRestart() 
    {
        Log.d(LOG_TAG, "onRestart");
        super.onRestart();
    }
    
    @Override
    protected void onStop()
    {
    	Log.d(LOG_TAG, "onStop");
        super.onStop();
    }
    
	@Override
    protected void onNewIntent(Intent newIntent)
    {
    	Log.d(LOG_TAG, "onNewIntent");
        super.onNewIntent(newIntent);
    }

	/**
	 * The _activity argument is not stored; m_Activity comes from onCreate. init parses AppID with
	 * Integer.parseInt, so non-numeric text throws.
	 */
	public void Initialize(Activity _activity, String appId, String appKey)  //初始化
	{
		Log.v(LOG_TAG, "SDK Initialize");
		AppID = appId;
		AppKey = appKey;
		
		init();
	}
	
	public void Login()  //登录验证
	{
		IsDobberLogin = false;
		login();	
	}

	@SuppressLint("DefaultLocale")
	public void Payment(String cpOrder, int amount, String productDes, String goodsId) //扣钱变强
	{
		if(!Initialized)
        {
        	Log.d(LOG_TAG, "请先初始化SDK再掉起支付");
            return;
        }
        
        if(IsPaying)
            return;
        
        IsPaying = true;
        // The amount is divided by 10 and formatted with two decimals: 65 becomes 6.5, then
        // "6.50".
        String price = String.format("%.2f", (double)amount/10);
        Log.d(LOG_TAG, "Payment cpOrder :" + cpOrder);
        Log.d(LOG_TAG, "Payment amount :" + amount);
        Log.d(LOG_TAG, "Payment price :" + price);
        Log.d(LOG_TAG, "Payment productDes :" + productDes);
        Log.d(LOG_TAG, "Payment goodsId :" + goodsId);
        
        // productDes is passed as the product name.
        Pay(price, productDes, productDes, cpOrder, goodsId);
	}

	public void Exit()  //退出游戏
	{
		// Before init succeeds this does nothing, and Unity gets no OnExit.
		if(Initialized)
			exit();
	}
	
	/**
	 * Builds the game id from AppID and sets landscape orientation under "gameParams". Success or
	 * failure arrives later as event 1 or 2.
	 */
	private void init() 
	{       
		/*将初始化参数加入 SDKParams。
         * 参数一：String KeyName.GAME_PARAMS : 获取参数的key值。
         * 参数二：Object : 获取参数值，Object类型。
         * */
		 GameParamInfo gpi = new GameParamInfo();      //只需在此传入您所申请的游戏id和设置游戏横竖屏（横屏为UCOrientation.LANDSCAPE,竖屏为UCOrientation.PORTRAIT）
		 gpi.setGameId(Integer.parseInt(AppID)); 
		 gpi.setOrientation(UCOrientation.LANDSCAPE);
		    
		 SDKParams sdkParams = new SDKParams();		 
		 sdkParams.put("gameParams", gpi);
		
		/*调用初始化方法。
         * 参数一：Context
		 * 参数二：SDKParams : 初始化参数。*/
		try {
			UCGameSdk.defaultSdk().initSdk(this, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	
	public void onGotUserInfo(UCUserInfo userInfo)
	{
        if (userInfo != null) 
        {  
        	   Log.v(LOG_TAG, "登录成功，openID:" + userInfo.getId());
        	   // For example, id "abc" is sent as "0&abc"; a null user info is sent as "1".
        	   String param = "0&"+userInfo.getId();
        	   if(IsDobberLogin)
        		   InformUnity("OnDobberLogin", param);
        	   else
        		   InformUnity("OnLogin", param); 
        } 
        else 
        {  
        	   Log.v(LOG_TAG, "获取用户信息失败");
        	   InformUnity("OnLogin", "1");          
        }  
        // Reset after every user-info result, so the next login is treated as not started by
        // Login() unless Login runs again.
        IsDobberLogin = true;
	}

	private void login() 
	{
		SDKParams params = new SDKParams();
		params.put("offline_login", false);
		try {
		    UCGameSdk.defaultSdk().login(m_Activity, params);
		} 
        catch(AliNotInitException e){
		} 
		catch (AliLackActivityException e){
			e.printStackTrace();
		}
	}

	/**
	 * Submits the order to the SDK; the outcome arrives as event 7 (success) or 8 (failure).
	 */
	private void Pay(String price, String productName, String productDesc, String requestId, String goodsId) 
	{
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("app_name", "逃跑吧！少年");  //游戏名字
		sdkParams.put("product_name", productName);//商品名字
		sdkParams.put("order_amount", price); //商品的价格
		sdkParams.put("cp_order_id", requestId);//订单号   自定义
		sdkParams.put("attach_info", goodsId);//订单的附加信息 自定义
				
		//调用充值接口
		try {
			UCGameSdk.defaultSdk().pay(UCAdapter.this, sdkParams);
			IsPaying = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	
	private void exit()
	{
		try {
			// The SDK's answer arrives as event 15 or 16; if the call throws, Unity is told OnExit
			// directly.
			UCGameSdk.defaultSdk().exit(this, null);
		} catch (Exception e) {
			e.printStackTrace();
			InformUnity("OnExit", "");
		}
	}
	
	/**
	 * Reports only while a payment is outstanding, so repeated failure events give one report.
	 */
	private void SendPayFailed()
	{
		if(IsPaying)
    	{
    		IsPaying = false;
    		InformUnity("OnPayment", "3");	
    	}
	}

	private Handler uiHandler = null;
	
	private void showToastTip(String tip) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("tip", tip);
		msg.setData(data);
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Sends arg to the given method on the Unity object named by Unity_Gameobject_Name.
	 */
	public void InformUnity(String method, String arg)//调用Unity接口
	{
		  UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, method, arg);
	}

	
	
	
	
	// 监听SDK事件,游戏所有回调接口均在此处：
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        // The event number in each @Subscribe selects which SDK event that method handles.
        @Subscribe(event = 1)
        private void onInitSucc() 
        {
        	Initialized = true;
            Log.d(LOG_TAG, "SDK Init Success");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) 
        {
        	Log.d(LOG_TAG, "SDK Init Failed " + desc);
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
        	Log.d(LOG_TAG, "onExitCanceled");
        	// 退出取消，游戏继续
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
        	Log.d(LOG_TAG, "onExitSucc");
        	// 退出成功，游戏退出
        	InformUnity("OnExit", "");
        }
        
        @Subscribe(event = 7)
        private void onPaySucc(Bundle bundle)
        {
        	// Cleared first so that onResume does not report this payment a second time.
        	IsPaying = false;
        	String responseStr = bundle.getString("response"); //获取返回的充值结果
        	Log.d(LOG_TAG, "Pay Succ " + responseStr);
        	bundle.putString("result", "00");
            
            
            try
            {
	            JSONObject  jsonObject = new JSONObject(responseStr);

	            // The value is not kept; a missing or non-integer field only sends control to the
	            // catch, which sends the same "3".
	            jsonObject.getInt("ORDER_STATUS");
	            
	            InformUnity("OnPayment", "3");
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            	InformUnity("OnPayment", "3");	
            }
        }

        @Subscribe(event = 8)
        private void onPayFailed(String msg) {
        	Log.d(LOG_TAG, "Pay failed msg = " + msg);
            SendPayFailed();
        }
        
        // Exchanges the SDK token and AppID at the user-info endpoint; the listener hands the
        // result to the outer onGotUserInfo.
        @Subscribe(event = 4)
        private void onLoginSucc(String token)
        {
        	Log.d(LOG_TAG, "获取token成功");
  	        
        	 UCUserInfoTask mUserInfoTask = UCUserInfoTask.newInstance();
        	 mUserInfoTask.doRequest(
        			  m_Activity, System.getProperty("ucadapter.login_url", LOGIN_REQUEST_URL), 
        			  token, AppID, 
        			  new UCUserInfoListener() 
        			  {  
        			   @Override  
        			   public void onGotUserInfo(UCUserInfo userInfo) 
        			   {  
        			    UCAdapter.this.onGotUserInfo(userInfo);
        			   }  

        			  });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc)
        {
        	Log.d(LOG_TAG, "用户登录失败");
        	// Matches the null-user path in onGotUserInfo: OnLogin with "1" and the flag reset.
        	InformUnity("OnLogin", "1");
        	IsDobberLogin = true;
        }
};

}
