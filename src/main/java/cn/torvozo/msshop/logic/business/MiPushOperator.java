/*
 * Keeps the push SDK's topic subscriptions and alias in step with values remembered in
 * SharedPreferences. Each set*Topic method compares the new value with the last stored one. It
 * subscribes the new topic, unsubscribes the old one and then records the new value, so a repeat
 * call with the same value does nothing. The user-id topic and the alias share one stored key.
 * Pause, resume and registration write or read flags in the same preferences file.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.torvozo.msshop.util.StringUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushOperator {
    public static final String SHARE_PRE_ALLOW_PUSH = "allow_push";
    /**
     * Name of the preferences file that every method here except saveRegId opens; the other keys
     * are entries inside it.
     */
    public static final String SHARE_PRE_TOPIC = "topic"; 
    public static final String SHARE_PRE_IS_REGISTER_SUCCESS = "is_register_success";
    private static final String SHARE_PRE_TOPIC_PROVINCE = "province"; 
    private static final String SHARE_PRE_TOPIC_CITY = "city";
    private static final String SHARE_PRE_TOPIC_AREA = "area";
    /**
     * Shared by setUserIdTopic, which stores the raw id, and setAlias, which stores it with an
     * android_ prefix. After setAlias(ctx,"42") the entry is "android_42", so a later
     * setUserIdTopic(ctx,"42") sees a change, subscribes "42" and unsubscribes the topic
     * "android_42".
     */
    private static final String SHARE_PRE_TOPIC_USERID = "userid";
    
    private static final String TAG = MiPushOperator.class.getSimpleName();
    
    public static void setUserIdTopic(Context context, String userId) {
    	if (!StringUtils.isEmpty(userId)) {
    		SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
    		String curUserIdTopic = sp.getString(SHARE_PRE_TOPIC_USERID, "");
    		if (StringUtils.isEmpty(curUserIdTopic)) {
    			setTopic(context, userId);
    			// commit writes synchronously, so the new value is on disk before the method
    			// returns.
    			sp.edit().putString(SHARE_PRE_TOPIC_USERID, userId).commit();
    		} else {
    			// Example: with "42" stored, a call with "57" subscribes 57, unsubscribes 42, then
    			// stores 57; the new topic is subscribed before the old one is dropped.
    			if (!curUserIdTopic.equals(userId)) {
    				setTopic(context, userId);
    				unSetTopic(context, curUserIdTopic);
    				sp.edit().putString(SHARE_PRE_TOPIC_USERID, userId).commit();
    			} else {
    				// 如果用户相同就不操作
    			}
    		}
    	}
    }
    
    /**
     * Same compare, subscribe, unsubscribe and store sequence as setUserIdTopic, kept under the
     * area key; a null or empty area is ignored.
     */
    public static void setAreaTopic(Context context, String area) {
    	if (!StringUtils.isEmpty(area)) {
    		SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
    		String curAreaTopic = sp.getString(SHARE_PRE_TOPIC_AREA, "");
    		if (StringUtils.isEmpty(curAreaTopic)) {
    			setTopic(context, area);
    			sp.edit().putString(SHARE_PRE_TOPIC_AREA, area).commit();
    		} else {
    			if (!curAreaTopic.equals(area)) {
    				setTopic(context, area);
    				unSetTopic(context, curAreaTopic);
    				sp.edit().putString(SHARE_PRE_TOPIC_AREA, area).commit();
    			} else {
    				// 如果位置区域相同就不操作
    			}
    		}
    	}
    }
    
    /**
     * Same sequence under the province key.
     */
    public static void setProvinceTopic(Context context, String province) {
    	if (!StringUtils.isEmpty(province)) {
    		SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
    		String curProvinceTopic = sp.getString(SHARE_PRE_TOPIC_PROVINCE, "");
    		if (StringUtils.isEmpty(curProvinceTopic)) {
    			setTopic(context, province);
    			sp.edit().putString(SHARE_PRE_TOPIC_PROVINCE, province).commit();
    		} else {
    			if (!curProvinceTopic.equals(province)) {
    				setTopic(context, province);
    				unSetTopic(context, curProvinceTopic);
    				sp.edit().putString(SHARE_PRE_TOPIC_PROVINCE, province).commit();
    			} else {
    				// 如果省份相同就不操作
    			}
    		}
    	}
    }
    
    /**
     * Same sequence under the city key.
     */
    public static void setCityTopic(Context context, String city) {
    	if (!StringUtils.isEmpty(city)) {
    		SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
    		String curCityTopic = sp.getString(SHARE_PRE_TOPIC_CITY, "");
    		if (StringUtils.isEmpty(curCityTopic)) {
    			setTopic(context, city);
    			sp.edit().putString(SHARE_PRE_TOPIC_CITY, city).commit();
    		} else {
    			if (!curCityTopic.equals(city)) {
    				setTopic(context, city);
    				unSetTopic(context, curCityTopic);
    				sp.edit().putString(SHARE_PRE_TOPIC_CITY, city).commit();
    			} else {
    				// 如果城市相同就不操作
    			}
    		}
    	}
    }

    private static void setTopic(Context context, String topic) {
    	// Empty topics are ignored here too; the null callback means the result of the
    	// subscription is not reported back to this class.
    	if (!StringUtils.isEmpty(topic)) {
    		Log.e(TAG, "小米推送订阅标签：" + topic);
    		MiPushClient.subscribe(context, topic, null);
    	}
    }
    
    private static void unSetTopic(Context context, String topic) {
    	if (!StringUtils.isEmpty(topic)) {
    		Log.e(TAG, "小米推送取消订阅标签：" + topic);
    		MiPushClient.unsubscribe(context, topic, null);
    	}
    }
    
    /**
     * Stores the regId under clientid in a separate preferences file, not the topic file; an empty
     * id leaves any earlier value in place.
     */
    public static void saveRegId(Context context, String regId) {
    	if (!StringUtils.isEmpty(regId)) {
    		Log.e(TAG, "小米推送获取regId：" + regId);
    		SharedPreferences sp = context.getSharedPreferences("com.yaochufa.pushinfo", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putString("clientid", regId);
    		editor.commit();
    	}
    }
    
    public static void setAlias(Context context, String alias){
    	if (!StringUtils.isEmpty(alias)) {
    		  // The SDK receives and the file stores the prefixed form, so comparisons against the
    		  // stored entry also use it.
    		  String userId="android_"+alias;
    		  Log.e("devtag", "设置别名="+userId);
      		SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
    		String curUserIdTopic = sp.getString(SHARE_PRE_TOPIC_USERID, "");
    		if (StringUtils.isEmpty(curUserIdTopic)) {
    			MiPushClient.setAlias(context, userId, null);
    			sp.edit().putString(SHARE_PRE_TOPIC_USERID, userId).commit();
    		} else {
    			if (!curUserIdTopic.equals(userId)) {
    				MiPushClient.setAlias(context, userId, null);
    				// unSetAlias removes the stored user-id entry, so the new value must be
    				// written after it, as the next line does; in the reverse order the entry
    				// would end up empty.
    				unSetAlias(context, curUserIdTopic);
    				sp.edit().putString(SHARE_PRE_TOPIC_USERID, userId).commit();
    			} else {
    				if (curUserIdTopic.equals(userId)) {}
    				// 如果用户相同就不操作
    			}
    		}
    	}
    }
    
   
    
    public static void unSetAlias(Context context, String alias) {
    	if (!StringUtils.isEmpty(alias)) {
    		Log.e(TAG, "小米推送取消设置别名：" + alias);
    		MiPushClient.unsetAlias(context, alias, null);
    		// Clearing this shared entry also resets setUserIdTopic's comparison: its next call
    		// subscribes without unsubscribing anything.
    		context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE).edit().remove(SHARE_PRE_TOPIC_USERID).commit();
    	}
    }
    
    public static void pausePush(Context context) {
    	SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
		// The allow_push flag is written before the SDK call; no method in this class reads it
		// back.
		sp.edit().putBoolean(SHARE_PRE_ALLOW_PUSH, false).commit();
    	MiPushClient.pausePush(context, null);
    }
    
    public static void resumePush(Context context) {
    	SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
		sp.edit().putBoolean(SHARE_PRE_ALLOW_PUSH, true).commit();
    	MiPushClient.resumePush(context, null);
    }
    
    public static void registerPush(Context context){
    	SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
    	boolean isRegisterSuccess = sp.getBoolean(SHARE_PRE_IS_REGISTER_SUCCESS, false);
    	// Registers whenever is_register_success is false or absent; no method here sets it true,
    	// so unless something else writes it, every call registers again.
    	if (!isRegisterSuccess) {
        	 MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");   
    	} 
    }
}
