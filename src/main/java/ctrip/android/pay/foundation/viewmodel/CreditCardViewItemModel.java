/*
 * Holds one bank card's data for the payment screens, together with the per-operation input models
 * and display labels built from it. The setters normalize the card number (spaces removed) and the
 * expiry date (via CreditCardUtil) before storing them. The label getters combine cardTypeName,
 * the credit/debit category, bit 18 of cardStatusBitMap and the last two digits of the card
 * number. clone replaces the five input-control models with their own clones. equals treats two
 * cards as the same when any nonzero id matches.
 */
package ctrip.android.pay.foundation.viewmodel;

import android.text.TextUtils;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 信用卡信息
 *
 */
public class CreditCardViewItemModel extends ViewModel implements Cloneable {

    private static final long serialVersionUID = -1918329400498179298L;
    public boolean isNewCard = false;
	public int cardTypeId = 0;
	public String brandId = "";
	public int cardTypeMain = 0;
	public String cardTypeName = "";
	public String cardTypeNameOrgin = "";
	public String paymentWayID = "";
	public String last4Code = "";
	/**
	 * Bit 18 marks the card type that isFlashTravelCard checks for and labels "闪游卡".
	 */
	public int cardStatusBitMap = 0;
	public boolean isOverSea = false;
	public boolean isCardOrganization = false;
	public boolean isPhoneUnModify = false; // 银行卡号对应的手机号是否可以修改
	public boolean isSupportPreAuth = false; // 是否支持预授权
	public boolean isHaveForeignCardCharge = false; // 是否有海外卡手续费
	public boolean isSupportDCC = false; //是否支持DCC
	public String dccCurrency = ""; //DCC货币类型
	public PriceType dccAmount = new PriceType(); //DCC金额
	public String dccExchange = ""; //DCC汇率

    public int cardInfoId = 0;
	public int origCardInfoId = 0; // 更新后的CardInfoId
	/**
	 * Read together with operateEnum by isGoingExpired.
	 */
	public CreditCardExpiredEnum expiredStatus = CreditCardExpiredEnum.NORMAL;
	public PayWayViewModel payWayViewModel = new PayWayViewModel();
	public String bindID = "";
    public String debitCardCode = ""; // 借记卡的类型代码
	public PayCardOperateEnum operateEnum = null; // 当前的存储卡操作类型
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL; // 当前圈存卡的种类
    public String phoneNO = ""; // 用户当前记录的phoneNO
    public String PhoneNONew = ""; // 用户修改后的Phone NO
    public boolean isNeedRiskCtrl = false; // 标记当前操作信用卡是否需要风控
    
	// 存储卡操作结果--新增
	public PayCardInputCtrlViewModel inputCtrl_Add = new PayCardInputCtrlViewModel();
	// 存储卡操作结果--查看
	public PayCardInputCtrlViewModel inputCtrl_Check = new PayCardInputCtrlViewModel();
	// 存储卡操作结果--修改
	public PayCardInputCtrlViewModel inputCtrl_Update = new PayCardInputCtrlViewModel();
	// 存储卡操作结果--修改手机号
	public PayCardInputCtrlViewModel inputCtrl_UpdatePhone = new PayCardInputCtrlViewModel();
	// 存储卡操作结果--重新绑卡
	public PayCardInputCtrlViewModel inputCtrl_RebindCard = new PayCardInputCtrlViewModel();

	public String referenceID = ""; //关联的referenceID
	public String activityDesc = ""; //营销文案
	
	/**
	 * Stored already formatted by setExpireDate; the display getter expects 8 characters.
	 */
	private String expireDate = "";
	/**
	 * Kept without spaces; the getters assume this and return "" when it is empty.
	 */
	private String cardNum = "";

	public PriceType maxPayLimitAmount = new PriceType(); // 最大的支持金额
	public String mIdCardTypeList = null;
	public String mIdCardTypeListForBillAddr = null;

	public String mAvailableIdCardTypeList = null;
	public long mCardNoRefID = 0;
	
	public boolean isCardSwitch = false;//此卡是否可切卡
	public String cardSwitchTxt = "";//切卡的点击文案
	
	public String bankQuickPayAgreementTitle = "";
	public String bankAgreementID = "";
	public String supportedDiscountKeys = "";
	public boolean defaultSaveCard = true; //增加卡片时，是否需要默认保存卡片
    public PointInfoViewModel pointInfo = new PointInfoViewModel(); //积分信息
    public long cardRecordId = 0; //信用卡记录id
    /**
     * A negative value means the balance is unknown, and isBalanceNotEnough then never reports a
     * shortfall.
     */
    public PriceType balance = new PriceType(-1); // 余额
    public PriceType stillNeedToPay = null; // 还需要支付金额（可不填写）

	public boolean isCardLimited = false;
	public boolean isConfirmCharge = false;
	
	/**
	 * 当前信用卡，将要过期（GOINGEXPIRED）且处于查看操作
	 * @return boolean
	 */
	public boolean isGoingExpired() {
		return expiredStatus == CreditCardExpiredEnum.GOINGEXPIRED &&
				operateEnum == PayCardOperateEnum.CHECK;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = CreditCardUtil.formatDate(expireDate);
	}
	// 格式化数据供前台显示
	public String getExpireDateFormatToShow() {
		String showDate = expireDate;
		final int length8 = 8;
		// Only 8-character values are reordered: characters 4–5, then "/", then characters 2–3
		// (e.g. "ABCDEFGH" gives "EF/CD"); any other length is returned as stored.
		if (!StringUtil.emptyOrNull(showDate) && showDate.length() == length8) {
			showDate = showDate.substring(4, 6) + "/" + showDate.substring(2, 4);
		}
		return showDate;
	}
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		// Null or empty input keeps the previous number; otherwise spaces are stripped, so "1234
		// 5678" is stored as "12345678".
		if(!StringUtil.isEmpty(cardNum)) {
			this.cardNum = cardNum.replace(" ", "");
		}
	}
	public String getCardNumToShow(boolean isCheck) {
		if(TextUtils.isEmpty(cardNum)) {
			return "";
		}
		return CreditCardUtil.getCardNumToShow(cardNum, isCheck);
	}
	public String getCardNumToShowWithStar(boolean isCheck) {
		if(TextUtils.isEmpty(cardNum)) {
			return "";
		}
		return CreditCardUtil.getCardNumberIncloudStar(cardNum, isCheck);
	}
	public String getNameAndLast2CardNum() {
		String cardName = getShowCardName();
		String last2 = "";
		// Example: cardTypeName "X", category CCY, number ending "34" gives "X 信用卡(34)".
		if (!TextUtils.isEmpty(cardName)) {
			last2 = getLast2CardNum();
			// 后面卡号没有后2位的情况判断
			if (!TextUtils.isEmpty(last2)) {
				cardName += "(" + last2 + ")";
			}
		}
		return cardName;
	}

    public String getCardFullName() {
        String returnStr = "";
        // Flash travel cards ignore cardTypeName and show only the fixed label plus the tail.
        if(isFlashTravelCard()){
            String last2 = getLast2CardNum();
			if(!TextUtils.isEmpty(last2)) {
				returnStr = "闪游卡( 尾号" + last2 + ")";
			}else {
				returnStr = "闪游卡";
			}
        }else {
			// The type label already starts with a space, so "X" yields "X  信用卡( 尾号34)" with two
			// spaces.
			returnStr = cardTypeName + " " + getCardTypeNameAndLast2CardNum(true);
        }
		return returnStr;
    }

    public String getCardTypeNameAndLast2CardNum(){
        return getCardTypeNameAndLast2CardNum(false);
    }

	public String getCardTypeNameAndLast2CardNum(boolean isShowTailNumber) {
		String typeName = getCardTypeName();
		String last2 = "";
		// getCardTypeName always returns a non-empty label, so only a missing tail can skip the
		// suffix.
		if (!TextUtils.isEmpty(typeName)) {
			last2 = getLast2CardNum();
			// 后面卡号没有后2位的情况判断
			if (!TextUtils.isEmpty(last2)) {
				return typeName + "(" + (isShowTailNumber ? " 尾号" : "") + last2 + ")";
			}
		}
		return typeName;
	}

    private String getCardTypeName(){
        String cardTypeStr = "";
        // CCY and CCD count as credit cards; every other category, including NULL, is labeled as a
        // debit card.
        if(cardTypeCategory == PaymentCardTypeCategoryEnum.CCY || cardTypeCategory == PaymentCardTypeCategoryEnum.CCD){
            cardTypeStr = " 信用卡";
        }else {
            cardTypeStr = " 储蓄卡";
        }
        return cardTypeStr;
    }
	
	public String getShowCardName() {
		// The flash-card bit is checked first, so it wins over the credit/debit category.
		if(isFlashTravelCard()){
			return "闪游卡";
		}else if(isDiscountCreditCard()){
			return cardTypeName + " 信用卡";
		}else {
			return cardTypeName + " 储蓄卡";
		}
	}

	public String getLast2(){
        String last2 = getLast2CardNum();
        // Stays empty when the card number has two or fewer characters, so no tail suffix appears.
        if(!TextUtils.isEmpty(last2)){
            last2 = " (尾号" + last2 + ")";
        }
        return last2;
    }

	public boolean isFlashTravelCard(){
		// The mask 1 << 18 is 262144; only that single bit is tested.
		boolean isFlashCard = (cardStatusBitMap & (1 << 18)) == (1 << 18) ? true : false;
		return isFlashCard;
	}

	public boolean isDiscountCreditCard(){
		return cardTypeCategory == PaymentCardTypeCategoryEnum.CCY ||
                cardTypeCategory == PaymentCardTypeCategoryEnum.CCD;
	}

	public String getLast2CardNum() {
		// Needs more than two characters: "123" gives "23", "12" gives "".
		return (!TextUtils.isEmpty(cardNum) && cardNum.length() > 2) ? cardNum.substring(cardNum.length() - 2) : "";
	}

    public boolean isBalanceNotEnough(long needAmount) {
        // Example: a balance of 500 with 800 needed returns true; the default -1 always returns
        // false.
        return balance != null &&
                balance.priceValue >= 0 &&
                balance.priceValue < needAmount;
    }

	/**
	 * 克隆CreditCardViewItemModel，并单独克隆各输入控制模型：
	 * <p>
	 *     {@link #inputCtrl_Add}<br>
	 *     {@link #inputCtrl_Check}<br>
	 *     {@link #inputCtrl_Update}<br>
	 *     {@link #inputCtrl_UpdatePhone}<br>
	 *     {@link #inputCtrl_RebindCard}
	 * </p>
	 */
	@Override
	public CreditCardViewItemModel clone() {
		CreditCardViewItemModel creditCardViewItemModel = null;
		try {
			// After this copy, the five input-control models are replaced with clones so that
			// edits to the copy's models do not reach the original.
			creditCardViewItemModel = (CreditCardViewItemModel) super.clone();
			if(inputCtrl_Add != null) {
				creditCardViewItemModel.inputCtrl_Add = inputCtrl_Add.clone();
			}
			if(inputCtrl_Check != null) {
				creditCardViewItemModel.inputCtrl_Check = inputCtrl_Check.clone();
			}
			if(inputCtrl_Update != null) {
				creditCardViewItemModel.inputCtrl_Update = inputCtrl_Update.clone();
			}
			if(inputCtrl_UpdatePhone != null) {
				creditCardViewItemModel.inputCtrl_UpdatePhone = inputCtrl_UpdatePhone.clone();
			}
			if(inputCtrl_RebindCard != null) {
				creditCardViewItemModel.inputCtrl_RebindCard = inputCtrl_RebindCard.clone();
			}
		} catch (Exception e) {
			// Any exception is only logged: if super.clone fails the result is null, and if a
			// nested clone fails the copy still shares the models not yet replaced.
			LogUtil.d("Exception", e);
		}
		return creditCardViewItemModel;
	}

	@Override
	public boolean equals(Object obj) {
		// Also returns false for null.
		if(!(obj instanceof CreditCardViewItemModel)) {
			return false;
		}
		CreditCardViewItemModel objItem = (CreditCardViewItemModel)obj;
		// An id of 0 means "no id" and never matches. Current and original ids are cross-compared,
		// so a card whose cardInfoId changed on update still equals its earlier copy.
		if(cardInfoId == objItem.cardInfoId && cardInfoId != 0) {
			return true;
		}
		if(cardInfoId == objItem.origCardInfoId && cardInfoId != 0) {
			return true;
		}
		if(origCardInfoId == objItem.cardInfoId && origCardInfoId != 0) {
			return true;
		}
		if(origCardInfoId == objItem.origCardInfoId && origCardInfoId != 0) {
			return true;
		}
		// Used when no cardInfoId pair matches, e.g. for cards identified only by the card-number
		// reference.
		if(mCardNoRefID == objItem.mCardNoRefID && mCardNoRefID != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Of these values, only GOINGEXPIRED is tested in this class, by isGoingExpired.
	 */
	public enum CreditCardExpiredEnum {
		EXPIRED, // 已经过期
		GOINGEXPIRED, // 即将过期
		NORMAL // 正常使用
	}
}
