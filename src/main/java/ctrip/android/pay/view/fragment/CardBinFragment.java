package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayMyAccountHelpFragment;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.presenter.CardBinPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.ListChoiceForBank;
import ctrip.android.pay.view.commonview.MyAccountInfoView;
import ctrip.android.pay.view.iview.ICardBinView;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;

/**
 * The card-number page of a new card: the number typed is looked up by its BIN (CardBinPresenter);
 * the card found comes back to the page that opened it through the CardBinCallback, and the page
 * closes. It lies over the pay page under the tag TAG (the pay worker removes it on a cancel).
 */
public class CardBinFragment extends PaymentBaseFragment implements ICardBinView, CtripCustomerFragmentCallBack {
    public static final String TAG = "CardBinFragment";

    /** The card the number was found to be, with what the lookup decided. */
    public interface CardBinCallback {
        /**
         * @param isDebitAli true when the card has no card category (the server did not class it)
         * @param discount   the discount to pay with (the one chosen on the way, or none)
         * @param from       0 from the lookup, 1 back from the bind-card page
         */
        void onResult(CreditCardViewItemModel card, boolean isDebitAli, PDiscountInformationModel discount, int from);
    }

    private CardBinCallback mCallback;
    private PDiscountInformationModel mDiscount;
    private boolean mFromRecommend;
    private boolean mFromDebit;
    private CardBinPresenter mPresenter;
    private EditText mNumberEdit;

    /** The page for the pay of the cache bean (its mViewData), with the discount the card is wanted for. */
    public static CardBinFragment newInstance(CardBinCallback callback, PDiscountInformationModel discount,
                                              boolean fromRecommend, boolean fromDebit) {
        CardBinFragment fragment = new CardBinFragment();
        fragment.mCallback = callback;
        fragment.mDiscount = discount;
        fragment.mFromRecommend = fromRecommend;
        fragment.mFromDebit = fromDebit;
        return fragment;
    }

    /** Shows the page over the pay page, for the pay of the cache bean. */
    public static CardBinFragment show(FragmentManager manager, PaymentCacheBean cacheBean,
                                       CardBinCallback callback, PDiscountInformationModel discount, boolean fromRecommend) {
        CardBinFragment fragment = newInstance(callback, discount, fromRecommend, false);
        fragment.setMPaymentCacheBean(cacheBean);
        CtripFragmentExchangeController.addFragment(manager, fragment, TAG);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter = new CardBinPresenter(getMPaymentCacheBean(), mCallback, mDiscount, mFromRecommend);
        mPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_card_bin_layout, container, false);
        mNumberEdit = view.findViewById(R.id.pay_card_bin_number);
        TextView foreignHint = view.findViewById(R.id.pay_card_bin_foreign_hint);
        kotlin.Pair<Boolean, String> oversea = mPresenter.supportOverseaCard(mFromDebit);
        if (oversea != null && oversea.getFirst() && !oversea.getSecond().isEmpty()) {
            foreignHint.setText(oversea.getSecond());
            foreignHint.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.pay_card_bin_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.submit();
            }
        });
        view.findViewById(R.id.pay_card_bin_choose_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankList();
            }
        });
        // the account holder whose own card is to pay, with its help
        CharSequence myAccount = mPresenter.getMyAccountText(getMPaymentCacheBean());
        if (myAccount.length() > 0) {
            ((TextView) view.findViewById(R.id.pay_card_bin_my_account)).setText(myAccount);
            view.findViewById(R.id.pay_card_bin_my_account_row).setVisibility(View.VISIBLE);
            view.findViewById(R.id.pay_card_bin_my_account_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PayMyAccountHelpFragment(new MyAccountInfoView(getActivity()))
                            .show(getFragmentManager(), PayMyAccountHelpFragment.class.getName());
                }
            });
        }
        mPresenter.logPage();
        return view;
    }

    /**
     * The banks a new card may be of (credit, or debit when the page is for one or there is no credit bank), by index
     * letter and searchable; the bank picked is the card of the number typed.
     */
    private void showBankList() {
        PaymentCacheBean cacheBean = getMPaymentCacheBean();
        if (cacheBean == null || getFragmentManager() == null) {
            return;
        }
        boolean credit = !mFromDebit && !cacheBean.bankListOfCredit.isEmpty();
        final ListChoiceForBank bankList = new ListChoiceForBank(credit ? cacheBean.bankMapOfCredit : cacheBean.bankMapOfDebit,
                credit ? cacheBean.bankListOfCredit : cacheBean.bankListOfDebit, null, credit, "pay_bank",
                cacheBean.isPayRestrict, cacheBean);
        bankList.setChoiceListener(new ListChoiceFragment.ChoiceListener<CardTableModel>() {
            @Override
            public void onChoiceListener(CardTableModel bank) {
                CtripFragmentExchangeController.removeFragment(getFragmentManager(), bankList.getTagName());
                mPresenter.chooseBank(bank);
            }
        });
        hideSoftInput();
        CtripFragmentExchangeController.addFragment(getFragmentManager(), bankList, bankList.getTagName());
    }

    /** The dialogs the lookup shows on this page (the discount choice). */
    @Override
    public View getCustomerView(String tag) {
        return mPresenter == null ? null : mPresenter.getCustomView(tag);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /** Closes the page. */
    public void dismissSelf() {
        hideSoftInput();
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    @Override
    public CardBinFragment getFragment() {
        return isAdded() ? this : null;
    }

    @Override
    public String getCardNum() {
        return mNumberEdit == null ? "" : mNumberEdit.getText().toString().replace(" ", "");
    }

    @Override
    public void showSoftInput() {
        if (mNumberEdit != null && getActivity() != null) {
            mNumberEdit.requestFocus();
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(mNumberEdit, 0);
        }
    }

    @Override
    public void hideSoftInput() {
        if (mNumberEdit != null && getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(mNumberEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void clearEditText() {
        if (mNumberEdit != null) {
            mNumberEdit.setText("");
            showSoftInput();
        }
    }
}
