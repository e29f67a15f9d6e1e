/*
 * Lists the ticket types a payment card can have, each carrying an integer code, and converts
 * between these, raw codes and BasicTravelTicketTypeEnum. getInstance maps inward from either form
 * and changeToBasicEnum maps back, and unknown inputs fall back to NULL in both directions.
 */
package ctrip.android.pay.business.travelticket;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.business.enumclass.IEnum;
import ctrip.foundation.util.LogUtil;

public enum  TravelTicketTypeEnum implements IEnum{

    NULL(-1), X(1), Y(2), Z(3),
    W(10),//老版本钱包支付， 和X/Y/Z卡券相同处理逻辑・
    I(11);//积分支付，和X/Y/Z卡券相同处理逻辑

    /**
     * Code read by getInstance(int) and changeToBasicEnum; setValue can change it at runtime, and
     * since each constant is one shared instance, the change affects every later lookup.
     */
    private int value;

    TravelTicketTypeEnum(int value) {
        this.value = value;
    }

    public static TravelTicketTypeEnum getInstance(BasicTravelTicketTypeEnum basicTravelTicketTypeEnum) {
        if (ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",3)!=null)
            return (TravelTicketTypeEnum) ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",3).accessFunc(3,new Object[]{basicTravelTicketTypeEnum},null);
        // Only X, Y and Z have basic counterparts here; any other basic value, including null,
        // yields NULL.
        TravelTicketTypeEnum travelTicketTypeEnum = NULL;
        if (basicTravelTicketTypeEnum == BasicTravelTicketTypeEnum.X) {
            travelTicketTypeEnum = X;
        } else if (basicTravelTicketTypeEnum == BasicTravelTicketTypeEnum.Y) {
            travelTicketTypeEnum = Y;
        } else if (basicTravelTicketTypeEnum == BasicTravelTicketTypeEnum.Z) {
            travelTicketTypeEnum = Z;
        }

        return travelTicketTypeEnum;
    }

    public static TravelTicketTypeEnum getInstance(int basicTravelTicketTypeEnum) {
        if (ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",4)!=null)
            return (TravelTicketTypeEnum) ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",4).accessFunc(4,new Object[]{new Integer(basicTravelTicketTypeEnum)},null);
        // Compares against each constant's current value, so 1, 2, 3, 10 and 11 give X, Y, Z, W
        // and I, and any other code, such as -1, gives NULL.
        TravelTicketTypeEnum travelTicketTypeEnum = NULL;
        if (basicTravelTicketTypeEnum == X.getValue()) {
            travelTicketTypeEnum = X;
        } else if (basicTravelTicketTypeEnum == Y.getValue()) {
            travelTicketTypeEnum = Y;
        } else if (basicTravelTicketTypeEnum == Z.getValue()) {
            travelTicketTypeEnum = Z;
        } else if (basicTravelTicketTypeEnum == W.getValue()) {
            travelTicketTypeEnum = W;
        } else if (basicTravelTicketTypeEnum == I.getValue()) {
            travelTicketTypeEnum = I;
        }
        return travelTicketTypeEnum;
    }

    /**
     * 将本枚举转换为通俗的卡券基础枚举
     */
    public BasicTravelTicketTypeEnum changeToBasicEnum() {
        if (ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",5)!=null)
            return (BasicTravelTicketTypeEnum) ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",5).accessFunc(5,new Object[]{},this);
        BasicTravelTicketTypeEnum basicTravelTicketTypeEnum = BasicTravelTicketTypeEnum.NULL;
        if (value == X.getValue()) {
            basicTravelTicketTypeEnum = BasicTravelTicketTypeEnum.X;
        } else if (value == Y.getValue()) {
            basicTravelTicketTypeEnum = BasicTravelTicketTypeEnum.Y;
        } else if (value == Z.getValue()) {
            basicTravelTicketTypeEnum = BasicTravelTicketTypeEnum.Z;
        } else {
            LogUtil.e("ticket type is not X/Y/Z. is:" + value);
        }
        return basicTravelTicketTypeEnum;
    }

    @Override
    public int getValue() {
        if (ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",6)!=null)
            return (int) ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",6).accessFunc(6,new Object[]{},this);
        return value;
    }

    @Override
    public void setValue(int value) {
        if (ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",7)!=null)
            ASMUtils.getInterface("76d6269b3225900a811f77b0080dea23",7).accessFunc(7,new Object[]{new Integer(value)},this);
        else
            this.value = value;
    }
}
