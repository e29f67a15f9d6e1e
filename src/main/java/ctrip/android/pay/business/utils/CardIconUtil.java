/*
 * Resolves which icon to show for a bank or payment card and applies it to an ImageView.
 * setBankCardIcon picks a source from a PayLogo, while the two getDrawableResourceIdByCardTypeId
 * overloads turn a card type id into a drawable or raw resource id through a map from card type id
 * to file name. That map is read from the card_mapping.csv asset by initCardType2ResourceMapping,
 * and the String overload keeps its copy in a static field built on first use. getBankLogoSvgColor
 * gives the tint colour for a fixed set of bank SVG resources.
 */
package ctrip.android.pay.business.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;

public class CardIconUtil {
    /**
     * Package searched for icon resources unless Package.isPackageDebugable() is true, in which
     * case the context's own package name is used instead.
     */
    public static String packName = "ctrip.android.pay";
    /**
     * Cache used only by the String overload: null until its first call, then reused and never
     * reloaded.
     */
    private static HashMap<String, String> mCardTypeId2ResourceMap;

    /**
     * Uses the first usable source in this order: SVG id, PNG id, URL, then the default bank icon;
     * a null logo or view leaves the view unchanged.
     */
    public static void setBankCardIcon(Context context, final PayLogo payLogo,
                                       final ImageView imageView) {
        // Each public method first asks ASMUtils.getInterface for this key and index; when it
        // returns non-null, the call and its arguments are handed to accessFunc and the code below
        // is skipped.
        if (ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 1) != null) {
            ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 1).accessFunc(1, new Object[]{context, payLogo, imageView}, null);
            return;
        }

        if (payLogo == null || imageView == null) {
            return;
        }
        // The SVG path needs both a positive id and an SVGImageView; on a plain ImageView a logo
        // with only svgResId set falls through to the URL or default branch.
        if (payLogo.svgResId > 0 && imageView instanceof SVGImageView) {
            SVGImageView svgImageView = (SVGImageView) imageView;
            svgImageView.setSvgPaintColor(payLogo.svgColor);
            svgImageView.setSvgSrc(payLogo.svgResId, context);
        } else if (payLogo.pngResId > 0) {
            imageView.setImageResource(payLogo.pngResId);
        } else if (!StringUtil.emptyOrNull(payLogo.url)) {
            ImageUtils.displayImage(payLogo.url, imageView);
        } else {
            imageView.setImageResource(R.drawable.pay_ico_bank_default);
        }
    }

    /**
     * 根据cardTypeId获取icon资源
     *
     * @param model
     * @param cardTypeId2ResourceMap
     * @param context
     * @return
     */
    public static int getDrawableResourceIdByCardTypeId(CreditCardViewItemModel model, HashMap<String, String> cardTypeId2ResourceMap,
                                                        Context context, boolean isSVG) {
        // The boolean is passed to accessFunc boxed as a Byte, 1 for true and 0 for false.
        if (ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 2) != null) {
            return ((Integer) ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 2).accessFunc(2, new Object[]{model, cardTypeId2ResourceMap, context, new Byte(isSVG ? (byte) 1 : (byte) 0)}, null)).intValue();
        }

        // A missing map, context or model gives the default drawable rather than an exception.
        if (cardTypeId2ResourceMap == null || context == null || model == null) {
            return R.drawable.pay_ico_bank_default;
        }
        String cardTypeId = String.valueOf(model.cardTypeId);
        String resourceName = null;
        // For id "0" the model is cast to CardTableModel, and its SubID_ALI value, not the card
        // type id, is the key looked up in the map.
        if (cardTypeId.equals("0")) { // alipay
            resourceName = cardTypeId2ResourceMap.get(((CardTableModel) model).SubID_ALI);
        } else {
            // some main card types use their own icon ids
            int cardTypeMain = model.cardTypeMain;
            // Main types 6 to 10 override the card type id with keys "56" to "60"; for example
            // cardTypeMain 8 looks up "58" whatever cardTypeId held.
            if (6 == cardTypeMain) {
                cardTypeId = "56";
            } else if (7 == cardTypeMain) {
                cardTypeId = "57";
            } else if (8 == cardTypeMain) {
                cardTypeId = "58";
            } else if (9 == cardTypeMain) {
                cardTypeId = "59";
            } else if (10 == cardTypeMain) {
                cardTypeId = "60";
            }
            resourceName = cardTypeId2ResourceMap.get(cardTypeId);
        }

        if(resourceName != null) {
            // The file name's extension must match the requested format, so a ".png" name asked
            // for as SVG, or the reverse, ends at the default drawable.
            if(!isSVG && resourceName.endsWith(".png")) {
                resourceName = resourceName.substring(0, resourceName.length()-4);
                // The last four characters (".png") are cut to get the resource name;
                // getIdentifier returns 0 when no such drawable exists, which also leads to the
                // default.
                int id = context.getResources().getIdentifier(
                        resourceName, "drawable",
                        ctrip.android.basebusiness.env.Package.isPackageDebugable()
                                ? context.getPackageName() : packName);

                if (id != 0) {
                    return id;
                }
            } else if(isSVG && resourceName.endsWith(".svg")) {
                // SVG files are looked up as "raw" resources, so "pay_ico_bank_abc.svg" becomes
                // the name "pay_ico_bank_abc" of type raw.
                resourceName = resourceName.substring(0, resourceName.length()-4);
                int id = context.getResources().getIdentifier(
                        resourceName, "raw",
                        ctrip.android.basebusiness.env.Package.isPackageDebugable()
                                ? context.getPackageName() : packName);

                if (id != 0) {
                    return id;
                }
            }
        }

        // The same default drawable id is returned in both PNG and SVG mode.
        return R.drawable.pay_ico_bank_default;
    }

    /**
     * 根据cardTypeId获取icon资源
     *
     * @param cardTypeId
     * @return
     */
    public static int getDrawableResourceIdByCardTypeId(String cardTypeId, boolean isSvg) {
        if (ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 3) != null) {
            return ((Integer) ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 3).accessFunc(3, new Object[]{cardTypeId, new Byte(isSvg ? (byte) 1 : (byte) 0)}, null)).intValue();
        }

        // The context comes from the application held by CtripPayInit rather than from a caller.
        Context context = CtripPayInit.INSTANCE.getApplication().getApplicationContext();
        if (TextUtils.isEmpty(cardTypeId) || context == null) {
            return R.drawable.pay_ico_bank_default;
        }

        String resourceName = null;

        // Built lazily on the first call. If loading leaves the map empty, the field is still
        // non-null, so no later call loads it again.
        if (mCardTypeId2ResourceMap == null) {
            mCardTypeId2ResourceMap = new HashMap<String, String>();
            initCardType2ResourceMapping(mCardTypeId2ResourceMap, context);
        }


        // With an empty map every id resolves to the default drawable.
        if (mCardTypeId2ResourceMap != null && mCardTypeId2ResourceMap.size() > 0) {
            resourceName = mCardTypeId2ResourceMap.get(cardTypeId);
        } else {
            return R.drawable.pay_ico_bank_default;
        }

        if (resourceName != null) {
            // Same extension check and suffix stripping as the model-based overload, here keyed
            // directly by the given string.
            if (!isSvg && resourceName.endsWith(".png")) {
                resourceName = resourceName.substring(0, resourceName.length() - 4);
                int id = context.getResources().getIdentifier(
                        resourceName, "drawable",
                        ctrip.android.basebusiness.env.Package.isPackageDebugable()
                                ? context.getPackageName() : packName);

                if (id != 0) {
                    return id;
                }
            } else if (isSvg && resourceName.endsWith(".svg")) {
                resourceName = resourceName.substring(0, resourceName.length() - 4);
                int id = context.getResources().getIdentifier(
                        resourceName, "raw",
                        ctrip.android.basebusiness.env.Package.isPackageDebugable()
                                ? context.getPackageName() : packName);

                if (id != 0) {
                    return id;
                }
            }

        }

        return R.drawable.pay_ico_bank_default;
    }

    /**
     * Fills the given map from card_mapping.csv, read as UTF-8 through CSVReader, one row at a
     * time.
     */
    public static void initCardType2ResourceMapping(HashMap<String, String> map, Context context) {
        if (ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 4) != null) {
            ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 4).accessFunc(4, new Object[]{map, context}, null);
            return;
        }

        // A map that already has entries is left as it is, so a second call does not reload or
        // duplicate its content.
        if (map == null || map.size() > 0
                || context == null) {
            return;
        }


        CSVReader reader = null;
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            final AssetManager mgr = context.getAssets();
            is = mgr.open("card_mapping.csv");
            isr = new InputStreamReader(is, "UTF-8");
            reader = new CSVReader(isr);
            String[] lineStrs;

            while ((lineStrs = reader.readNext()) != null) {
                // Only rows with exactly seven columns are used; any other row is skipped and
                // logged in the test environment only.
                if (lineStrs.length != 7) {
                    if (Env.isTestEnv()) {
                        LogUtil.e("csv file format not matched. line:" + Arrays.toString(lineStrs));
                    }
                    continue;
                }

                // Column 1 holds the file name and columns 3 to 6 hold up to four card type ids; a
                // row with ids "12", "0", "", "34" maps "12" and "34" to that name.
                String[] cardTypeIds = {lineStrs[3], lineStrs[4], lineStrs[5], lineStrs[6]};
                String resourceName = lineStrs[1];

                for (String cardTypeId : cardTypeIds) {
                    // Empty ids and "0" are not stored. A later row with the same id replaces the
                    // earlier one's file name.
                    if (!StringUtil.emptyOrNull(cardTypeId) && !cardTypeId.equals("0")) {
                        map.put(cardTypeId, resourceName);
                    }
                }

            }
        } catch (IOException e) {
            // A read failure is only printed; whatever rows were read before it stay in the map.
            e.printStackTrace();
        } finally {
            // Each stream is closed only if it was opened, and all three closes share a single
            // catch.
            try {
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a known bank SVG raw id to its colour resource; any other id gives 0.
     */
    public static int getBankLogoSvgColor(int resId, Context context) {
        if (ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 5) != null) {
            return ((Integer) ASMUtils.getInterface("a123d98b84d0ddaedd919eac619d3571", 5).accessFunc(5, new Object[]{new Integer(resId), context}, null)).intValue();
        }

        // A non-positive id or null context returns 0 before any lookup.
        if (resId <= 0 || context == null) {
            return 0;
        }
        int rst = 0;
        // Ids are compared one by one against each listed bank's raw resource, and the first match
        // reads that bank's colour from resources.
        if (resId == R.raw.pay_ico_bank_abc) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_abc);
        } else if (resId == R.raw.pay_ico_bank_bjbank) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_bjbank);
        } else if (resId == R.raw.pay_ico_bank_boc) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_boc);
        } else if (resId == R.raw.pay_ico_bank_ccb) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_ccb);
        } else if (resId == R.raw.pay_ico_bank_cib) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_cib);
        } else if (resId == R.raw.pay_ico_bank_citic) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_citic);
        } else if (resId == R.raw.pay_ico_bank_cmb) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_cmb);
        } else if (resId == R.raw.pay_ico_bank_comm) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_comm);
        } else if (resId == R.raw.pay_ico_bank_dc) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_dc);
        } else if (resId == R.raw.pay_ico_bank_hxb) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_hxb);
        } else if (resId == R.raw.pay_ico_bank_icbc) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_icbc);
        } else if (resId == R.raw.pay_ico_bank_njcb) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_njcb);
        } else if (resId == R.raw.pay_ico_bank_psbc) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_psbc);
        } else if (resId == R.raw.pay_ico_bank_spdb) {
            rst = context.getResources().getColor(R.color.color_pay_ico_bank_spdb);
        }
        return rst;
    }
}
