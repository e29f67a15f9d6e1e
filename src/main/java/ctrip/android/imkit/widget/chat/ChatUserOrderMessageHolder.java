/*
 * Renders an order card from a custom message whose content is a JSON string with an ext object,
 * which is parsed into an OrderMessage. setData fills the title, a price in two styles, the
 * status, the business type and the order id. It also shows either a product image with an item
 * count or a date or description line. If parsing fails or yields null, clearOrderViews blanks the
 * texts and hides the image. The parsed order is kept so that taps on the card post an
 * OrderMessageClickEvent, and the base onClick runs after that.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.OrderMessageClickEvent;
import ctrip.android.imlib.sdk.implus.OrderMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserOrderMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {

	private IMCustomMessage messageContent;
	/**
	 * Recomputed on each successful parse; it is true when the order has a product image URL.
	 */
	private boolean needOrderImg = false;

	private View orderCard;
	private TextView orderTitle;
	private TextView orderDate;
	private TextView orderPrice;
	private TextView orderStatus;
	private TextView orderTypeBU;
	private TextView orderID;
	private ImageView orderImg;
	private ImageView orderTypeImg;
	/**
	 * Null when no order was parsed, and onClick then posts nothing.
	 */
	private OrderMessage orderDetail;

	public ChatUserOrderMessageHolder(Context context, boolean isSelf) {
		super(context, isSelf);
		
		orderCard = itemView.findViewById(R.id.order_layout);
		orderTitle = (TextView) itemView.findViewById(R.id.order_title);
		orderDate = (TextView) itemView.findViewById(R.id.order_date);
		orderPrice = (TextView) itemView.findViewById(R.id.order_price);
		orderStatus = (TextView) itemView.findViewById(R.id.order_status);
		orderTypeBU = (TextView) itemView.findViewById(R.id.order_type_bu);
		orderID = (TextView) itemView.findViewById(R.id.order_id);
		orderImg = (ImageView) itemView.findViewById(R.id.order_img);
		orderTypeImg = (ImageView) itemView.findViewById(R.id.order_type_img);
		
		orderCard.setOnClickListener(this);
		orderCard.setOnLongClickListener(onPopWindowLongClickListener);
	}

	@Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_order_right : R.layout.imkit_chat_item_order_left;
    }

	@Override
	protected List<ChatMessageManager.PopActions> getPopActions() {
		return Arrays.asList(ChatMessageManager.PopActions.DELETE);
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.equals(orderCard) && orderDetail != null) {
			EventBusManager.post(new OrderMessageClickEvent(orderDetail, isSelf));
		}
		// Runs for every click, including clicks on the card after the order event has been
		// posted.
		super.onClick(v);
	}

	@Override
	public void setData(ImkitChatMessage itemData, IMCustomMessage messageContent) {
		super.setData(itemData, messageContent);
		this.messageContent = messageContent;
		if (this.messageContent != null) {
			String content = this.messageContent.getContent();
			JSONObject contentObj = null;
			try {
				// Throws JSONException on malformed content, which the catch below handles by
				// clearing the views.
				contentObj = new JSONObject(content);
				// If parsing returns null, every view is cleared.
				orderDetail = OrderMessage.parseJson(contentObj.optJSONObject("ext"));
				if (orderDetail != null) {

					needOrderImg = !TextUtils.isEmpty(orderDetail.getOrderProductImgUrl());
					orderTitle.setText(orderDetail.getOrderTitle());

					// Currency and price are concatenated and then styled separately. For example,
					// currency "¥" and price "128" give "¥128" with cyLength 1 and pLength 3, so
					// the currency style covers 0..1 and the price style covers 1..4.
					String strPrice = orderDetail.getOrderCurrency() + orderDetail.getOrderPrice();
					SpannableString spnPrice = new SpannableString(strPrice);

					int cyLength = TextUtils.isEmpty(orderDetail.getOrderCurrency()) ? 0 : orderDetail.getOrderCurrency().length();
					int pLength = TextUtils.isEmpty(orderDetail.getOrderPrice()) ? 0 : orderDetail.getOrderPrice().length();
					// The application context is used to resolve the two text appearance styles.
					Context context = BaseContextUtil.getApplicationContext();
					spnPrice.setSpan(new TextAppearanceSpan(context, R.style.imkit_text_13_ff7d13), 0, cyLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// The price span is added only when there is a price, while the currency span
					// is set even when cyLength is 0.
					if(pLength>0) {
						spnPrice.setSpan(new TextAppearanceSpan(context, R.style.imkit_text_16_ff7d13), cyLength, cyLength + pLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					orderPrice.setText(spnPrice);
					orderStatus.setText(orderDetail.getOrderStatus());

					// With a product image, the date line shows the product count instead. Without
					// one, it shows the order date, or the description when the date is empty.
					if (needOrderImg) {
						orderImg.setVisibility(View.VISIBLE);
						IMImageLoaderUtil.displayCommonImg(orderDetail.getOrderProductImgUrl(), orderImg);
						orderDate.setText(String.format("共%s件", orderDetail.getOrderProductNum()));
					} else {
						orderImg.setVisibility(View.GONE);
						String date = orderDetail.getOrderDate();
						if (TextUtils.isEmpty(date)) {
							date = orderDetail.getOrderDescription();
						}
						orderDate.setText(date);
					}

					// Shows the business type name followed by a fixed suffix.
					orderTypeBU.setText(orderDetail.getOrderBizTypeCN() + "订单");
					orderID.setText(orderDetail.getOrderID());
				} else {
					clearOrderViews();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				orderDetail = null;
				clearOrderViews();
			}
		}
	}

	/**
	 * Blanks each text view that setData fills and hides the product image, so a recycled row
	 * shows nothing from the previous order.
	 */
	private void clearOrderViews() {
		orderTitle.setText(null);
		orderDate.setText(null);
		orderPrice.setText(null);
		orderStatus.setText(null);
		orderTypeBU.setText(null);
		orderID.setText(null);
		orderImg.setVisibility(View.GONE);
	}

}
