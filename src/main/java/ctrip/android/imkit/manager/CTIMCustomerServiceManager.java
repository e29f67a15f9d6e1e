/*
 * Starts a customer-service chat from a caller's RequestModel. startCustomerService turns the
 * model's fields and the JSON in ext into a CustomAIManager.StartChatOption and passes it to
 * CustomAIManager.startChatForCorp. It relays the result to the caller and shows toasts when the
 * context is an Activity. appendOrderToProfile merges order details into the AI profile before
 * orderInfo itself is rewritten for supplier chats. convertValueToString is a standalone helper
 * that turns an org.json object into a fastjson one with its values as strings.
 */
package ctrip.android.imkit.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ShowActionMenuConfig;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;

public class CTIMCustomerServiceManager {

  public static class RequestModel {
    public int sceneType = 0;//场景，默认0，非0时sceneCode为"2"
    public int knowledgeType = 0;//FAQ的策略，默认0，1时aiMode为1
    public String buType;//bu标示
    public String bizType;//biztype，为空时使用默认值
    public String pageId; // 页面号
    public String ext;//其他自定义的属性 需要是json串
    public String userProfile;//用户自定义属性
    public String extraParams;//额外json串格式，自定义属性
    public int saleType = 0;//售前售后的标示
    public int sourceFrom = 0;//来源，1时不附带订单信息
    public String groupId;//the chat group to open, when the caller names one

    @Override
    public String toString() {
      return "RequestModel{" +
          "sceneType=" + sceneType +
          ", knowledgeType=" + knowledgeType +
          ", buType='" + buType + '\'' +
          ", bizType='" + bizType + '\'' +
          ", pageId='" + pageId + '\'' +
          ", ext='" + ext + '\'' +
          ", userProfile='" + userProfile + '\'' +
          ", extraParams='" + extraParams + '\'' +
          '}';
    }
  }

  public static void startCustomerService(final Context context, @NonNull RequestModel model,
                                          final IMResultCallBack back){
    // A null model is still checked despite @NonNull: it reports FAILED with null data and a null
    // exception, and nothing starts.
    if(model == null){
      if(back!=null){
        back.onResult(IMResultCallBack.ErrorCode.FAILED,null,null);
      }
      return;
    }
    CtripActionLogUtil.logTrace("o_implus_crop_params",model.toString());
    // This debug toast appears only outside the PRD environment and only for an Activity context.
    if(IMSDK.getSDKOptions().envType!= EnvType.PRD && context instanceof Activity){
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context,"begin StartCounsel",Toast.LENGTH_SHORT).show();
        }
      });
    }

    CustomAIManager.StartChatOption option = new CustomAIManager.StartChatOption();
    option.pageCode = model.pageId;
    option.extraParams = model.extraParams;
    option.fromBU = model.sourceFrom == 0;
    option.knowledgeType = model.knowledgeType;
    String userProfile = CustomAIManager.addCoordinateToProfile(model.userProfile, model.pageId);
    // Empty or non-numeric bizType text, such as "abc", falls back to 1316, so option.bizType is
    // always set.
    try{
      if (TextUtils.isEmpty(model.bizType)) {
        option.bizType = 1316;
      } else {
        option.bizType = Integer.parseInt(model.bizType);
      }
    }catch (NumberFormatException e){
      e.printStackTrace();
      option.bizType = 1316;
    }
    // Example: knowledgeType 1 with sceneType 3 gives aiMode 1 and sceneCode "2"; knowledgeType 2
    // with sceneType 0 gives -1 and "-1".
    option.aiMode = model.knowledgeType == 1?1:-1;
    option.sceneCode = model.sceneType == 0? "-1" : "2";

    // When ext yields no object, an empty one is used, so each later lookup on extObj simply
    // returns null.
    JSONObject extObj = JSONObject.parseObject(model.ext);
    if(extObj == null){
      extObj = new JSONObject();
    }
    String aiQuestionKey = "FAQ";

    // A question object in ext presets the AI question. With an empty key it is marked specialAIQ
    // and aiParam's key stays "FAQ"; otherwise that key replaces "FAQ".
    JSONObject aiQuestion = extObj.getJSONObject("question");
    if(aiQuestion != null){
      String title = aiQuestion.getString("question");
      String key = aiQuestion.getString("key");
      option.aiQuestionValue = title;
      option.aiQuestionKey = key;
      option.specialAIQ = TextUtils.isEmpty(key);
      if(!TextUtils.isEmpty(key)){
        aiQuestionKey = key;
      }
    }
    JSONObject aiParam = extObj.getJSONObject("aiParam");
    if(aiParam == null){
      aiParam = new JSONObject();
    }
    aiParam.put("key", aiQuestionKey);
    aiParam.put("UID", IMSDK.getService(IMLoginService.class).currentAccount());
    aiParam.put("profile", userProfile);
    JSONObject orderInfo = extObj.getJSONObject("orderInfo");
    // This runs before orderInfo is rewritten below, so the profile gets the order's original
    // ctype and cid. It also runs when sourceFrom is 1, so order fields reach the profile even
    // though orderInfo itself is withheld.
    appendOrderToProfile(aiParam,orderInfo,String.valueOf(model.sourceFrom));
    // aiParam is never null here, so the profile is read back from it, including any merged order
    // fields.
    option.userProfile = aiParam!=null?aiParam.getString("profile"):userProfile;
    option.aiParam = aiParam;
    option.preCardInfo = extObj.getJSONObject("cardInfo");
    String groupTitle = "";
    if (orderInfo != null) {
      option.bu = orderInfo.getString("bu");
      String supplierId = orderInfo.getString("supplierId");

      groupTitle = orderInfo.getString("supplierName");
      // Supplier rerouting needs both a non-empty supplierId and sceneCode "2", which means a
      // non-zero sceneType.
      if(!TextUtils.isEmpty(supplierId)
          && !TextUtils.isEmpty(option.sceneCode)
          && option.sceneCode.equals("2")){

        // The copy is made by serializing before any edit, so ext holds the unchanged order plus
        // the old ctype and cid. Example: ctype "A", cid "9" and supplierId "55" become ctype
        // "UDF" and cid "55", with orgctype "A" and orgcid "9" inside ext.
        JSONObject child = JSON.parseObject(orderInfo.toJSONString());
        child.put("orgctype",orderInfo.getString("ctype"));
        child.put("orgcid",orderInfo.getString("cid"));
        orderInfo.put("ext",child);
        orderInfo.put("ctype","UDF");
        orderInfo.put("cid",supplierId);
        orderInfo.put("title",groupTitle);
      }
      orderInfo.put("biz", option.bu);
    }
    // For any sourceFrom other than 1, saleType is sent as text, so 1 becomes "1". groupTitle and
    // groupId are set in either case.
    if(model.sourceFrom != 1){
      option.orderInfo = orderInfo;
      option.preSale = model.saleType+"";///售前售后的标示
    }
    option.groupTitle = groupTitle;
    option.groupId = model.groupId;
    ShowActionMenuConfig.saveCorpMenuInfo(extObj.getString("menuInfo"));
    // The caller's callback runs first, on whichever thread the result arrives. The toasts follow
    // on the UI thread, and only for an Activity context.
    CustomAIManager.startChatForCorp(context, option, new IMResultCallBack() {
      @Override
      public void onResult(ErrorCode errorCode, Object o, Exception e) {
        if(back!=null){
          back.onResult(errorCode,o,e);
        }
        if (context instanceof Activity) {
          ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if(IMSDK.getSDKOptions().envType!=EnvType.PRD){
                Toast.makeText(context,"end StartCounsel : "+String.valueOf(errorCode),Toast.LENGTH_SHORT).show();
              }
              if(errorCode != ErrorCode.SUCCESS){
                Toast.makeText(context, R.string.imkit_implus_loading_failed, Toast.LENGTH_SHORT).show();
              }
            }
          });
        }
      }
    });

  }

  /**
   * Parses aiParam's profile text into an object, or starts from an empty one if the text is
   * empty. It copies in each non-empty order key, overwriting keys with the same name, adds
   * sourceFrom, and stores the result back as text in the passed aiParam. It stops early when
   * orderInfo is null or empty or the profile parses to null. Example: profile {"a":1}, order
   * {"bu":"x"} and sourceFrom "0" give {"a":1,"bu":"x","sourceFrom":"0"}.
   */
  private static String appendOrderToProfile(JSONObject aiParam, JSONObject orderInfo,String sourceFrom) {
    if(aiParam == null){
      aiParam = new JSONObject();
    }
    String profile = aiParam.getString("profile");
    if(orderInfo == null){
      return aiParam.toString();
    }
    JSONObject profileJson = new JSONObject();
    if(!TextUtils.isEmpty(profile)){
      profileJson = JSONObject.parseObject(profile);
    }
    if(profileJson == null){
      return aiParam.toString();
    }
    Set<String> keys = orderInfo.keySet();
    if(keys == null || keys.size()<=0){
      return aiParam.toString();
    }
    Iterator<String> iterator = keys.iterator();
    while (iterator.hasNext()){
      String key = iterator.next();
      if(!TextUtils.isEmpty(key)){
        profileJson.put(key ,orderInfo.get(key));
      }
    }
    profileJson.put("sourceFrom",sourceFrom);
    aiParam.put("profile",profileJson.toString());
    return aiParam.toString();
  }

  /**
   * Replaces, in the source object itself, each value whose optString is non-empty with that
   * string, then re-parses the text as fastjson. A number 5 becomes "5", and a nested object
   * becomes its JSON text. Null values give an empty optString and keep their form. A null source
   * returns null.
   */
  public static JSONObject convertValueToString(org.json.JSONObject source){
    if(source == null){
      return null;
    }
    Iterator<String> iterator = source.keys();
    if(iterator != null){
      while (iterator.hasNext()){
        String key = iterator.next();
        String value = source.optString(key);
        if(!TextUtils.isEmpty(value)){
          try {
            source.put(key,value);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return JSONObject.parseObject(source.toString());
  }

}
