/*
 * Wraps the YuMe ad SDK in one shared instance that configures it, starts and stops preroll ads,
 * and relays its callbacks. initSdk copies settings from YumeConfig into YuMeAdParams and
 * registers this object with the SDK, which then calls back into YuMeSDK_EventListener and the two
 * context getters. Selected ad events are forwarded to the AdOverlayController given by
 * setAdListener, while an expired ad triggers initAd again. The context getters read from the
 * WebViewContainer and ActivityProvider set beforehand and yield null while neither is set. Most
 * SDK calls report failure as a false return or swallow it rather than throwing.
 */
package com.telvator.streaming.client.android.yumead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telvator.streaming.client.android.config.YumeConfig;
import com.telvator.streaming.client.android.ui.ActivityProvider;
import com.telvator.streaming.client.android.ui.WebViewContainer;
import com.telvator.streaming.client.android.ui.processor.AdOverlayController;
import com.yume.android.sdk.YuMeAPIInterface;
import com.yume.android.sdk.YuMeAPIInterfaceImpl;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;

/**
 * Singleton class for YuMe ad implementation
 *
 */
public final class YuMeAdManager implements YuMeAppInterface {

	private static 		YuMeAdManager 	instance;

	/**
	 * Set only by the private constructor, so the static stopAd depends on getInstance having run
	 * at least once.
	 */
	private static 	YuMeAPIInterface yumeApi 	= null;

	private String tag = "YuMeSDKInterface";

	private AdOverlayController adListener;

	private WebViewContainer webViewContainer;

	private ActivityProvider activityProvider;    

	private YuMeAdManager() {
		yumeApi = new YuMeAPIInterfaceImpl();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance, and therefore only one
	 * SDK interface object.
	 */
	public static synchronized YuMeAdManager getInstance(){
		if(instance == null){
			instance = new YuMeAdManager();
		}
		return instance;
	}

	public static void stopAd() throws YuMeException {
		yumeApi.YuMeSDK_StopAd();
	}

	/**
	 * Initialize ad
	 * @return true if ad is initialized successfully, false otherwise
	 */
	private boolean initAd(){
		// Becomes true only if YuMeSDK_InitAd for the preroll block returns without any exception.
		boolean flag = false;
		try{
			yumeApi.YuMeSDK_InitAd(YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL);
			flag = true;
		}catch(YuMeException e){
			// failure is reported through the return value
		}catch(Exception e){
			// failure is reported through the return value
		}
		return flag;
	}

	@Override
	public void YuMeSDK_EventListener(YuMeAdBlockType adblocktype, YuMeAdEvent adevent, String eventinfo) {
		// ADABSENT, ADCOMPLETED, ADERROR and ADPLAYING reach adListener when one is set;
		// ADNOTREADY, ADPRESENT and any unlisted event are dropped.
		switch (adevent) {
		case YUME_ADEVENT_ADABSENT:
			if(adListener != null)
				adListener.onAdEvent(adevent, eventinfo);
			break;
		case YUME_ADEVENT_ADCOMPLETED:
			if(adListener != null)
				adListener.onAdEvent(adevent, eventinfo);
			break;
		case YUME_ADEVENT_ADERROR:
			if(adListener != null)
				adListener.onAdEvent(adevent, eventinfo);
			break;
		case YUME_ADEVENT_ADEXPIRED:
			// an expired ad is initialized again
			initAd();
			break;
		case YUME_ADEVENT_ADNOTREADY:
			break;
		case YUME_ADEVENT_ADPLAYING:
			if(adListener != null)
				adListener.onAdEvent(adevent, eventinfo);
			break;
		case YUME_ADEVENT_ADPRESENT:
			break;
		case YUME_ADEVENT_ADREADY:
			// ADREADY is forwarded only when eventinfo is exactly "true"; an eventinfo of "false",
			// for example, is dropped.
			if(eventinfo.equals("true")){
				if(adListener != null)
					adListener.onAdEvent(adevent, eventinfo);
			}
			break;
		default:
			break;
		}
	}

	public void setParentView(FrameLayout adlayout, VideoView videoView){
		try{
			yumeApi.YuMeSDK_SetParentView(adlayout, videoView, null);
		} catch (YuMeException e) {
			// the parent view is left unset
		} catch (Exception e) {
			// the parent view is left unset
		}
	}

	public void setWebViewContainer(WebViewContainer webViewContainer){
		this.webViewContainer = webViewContainer;
	}

	public void setAdListener(AdOverlayController adListener){
		this.adListener = adListener;
	}

	public void setActivityProvider(ActivityProvider activityProvider){
		this.activityProvider = activityProvider;
	}

	/**
	 * Builds the SDK parameters from a new YumeConfig and passes this object as the callback
	 * target; flag stays false if any config read or YuMeSDK_Init throws.
	 */
	public boolean initSdk(){
		boolean flag = false;
		YuMeAdParams adParams = new YuMeAdParams();
		YumeConfig configManager = new YumeConfig();
		try{
			adParams.adServerUrl = configManager.getAdServerUrl();
			adParams.domainId = configManager.getDomain();
			adParams.storageSize = configManager.getStorageSize();
			adParams.adTimeout = configManager.getAdTimeOut();
			adParams.videoTimeout = configManager.getVideoTimeOut();
			adParams.bSupportMP4 = configManager.isSupportMp4();
			adParams.bSupport3GPP = configManager.isSupportMp3();
			adParams.bSupportHighBitRate = configManager.isSupportHighBitRate();
			adParams.bSupportAutoNetworkDetect = configManager.isSupportNetworkAutoDetect();
			adParams.bEnableCaching = configManager.isEnableCaching();
			adParams.bEnableAutoPrefetch = configManager.isEnablePrefetch();
			adParams.storageSize = configManager.getStorageSize();
			adParams.bEnableCBToggle = configManager.isEnableCbToggle();
			adParams.bEnableLocationSupport = configManager.isEnableLocationSupport();
			adParams.bEnableFileLogging = configManager.isEnableFileLogging();
			adParams.bEnableConsoleLogging = configManager.isEnableConsoleLogging();
			adParams.bCacheAssetsInExtStorage = configManager.isCacheAssetsInExternalStorage();
			yumeApi.YuMeSDK_Init(adParams, this);
			flag = true;
		}catch(YuMeException e){
			// failure is reported through the return value
		}catch(Exception e){
			// failure is reported through the return value
		}
		return flag;
	}

	@Override
	public Context getActivityContext() {
		Context activityContext = null;
		if(activityProvider != null){
			activityContext = activityProvider.provideActivityContext();
		}
		return activityContext;
	}

	@Override
	public Context getApplicationContext() {
		// The web view container takes precedence, and the activity provider is consulted only
		// when no container has been set.
		Context appContext = null;
		if(webViewContainer != null){
			appContext = webViewContainer.getApplicationContext();
		}
		else if(activityProvider != null){
			appContext = activityProvider.provideApplicationContext();
		}
		return appContext;
	}

	@Override
	public int getStatusBarAndTitleBarHeight() {
		// Reports a height of zero to the SDK whatever the actual layout is.
		return 0;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Refusing to clone keeps the single instance unique.
		throw new CloneNotSupportedException(); 
	}

 
	public boolean startAd(){
		boolean flag = false;
		// Only YuMeException is caught here, so any other exception reaches the caller instead of
		// becoming a false return.
		try{
			yumeApi.YuMeSDK_StartAd(YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL);
			flag = true;
		}catch(YuMeException e){
			// failure is reported through the return value
		}
		return flag;
	}
	
	public void backKeyPressed() {
		try{
			yumeApi.YuMeSDK_BackKeyPressed();
		}catch(Exception e){
			// a failed back key notification is ignored
		}		
	}
}
