/*
 * Drives InvalidCardPresenter against a PayTypeFragment subclass that only records what the
 * presenter tells it to select. Each test attaches the page and sets the invalid current card and
 * the used-card list. It then calls deleteCard, which takes the current card out of that same
 * list, and then refreshAfterDeletingCard with the amount due in fen, which picks from the cards
 * that remain.
 */
package ctrip.android.pay.presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.business.handle.PriceType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Which saved card the page goes on with once an invalid one is dropped: the first left that is
 * not switched and whose limit (0: none) covers the amount due, selected as a saved card; none
 * left: the page's default selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InvalidCardPresenterTest {

    /** The pay-type page, as far as the presenter tells it what to select. */
    static class Page extends PayTypeFragment {
        /**
         * The card passed to onBankSelected. It stays null when the presenter selects no card.
         */
        CreditCardViewItemModel selected;
        /**
         * Boxed, so that a page never told to select a card shows null rather than false.
         */
        Boolean selectedAsNew;
        /**
         * The PayInfoModel given to updateSelectPayData when no remaining card can pay.
         */
        PayInfoModel reset;
        /**
         * Set when the presenter has the default pay layout drawn.
         */
        boolean laidOut;

        @Override
        public void onBankSelected(CreditCardViewItemModel card, boolean isNewCard, PDiscountInformationModel discount, boolean isFromCardBin) {
            selected = card;
            selectedAsNew = isNewCard;
        }

        @Override
        public void updateSelectPayData(PayInfoModel info) {
            reset = info;
        }

        @Override
        public void initDefaultPayInfoLayout() {
            laidOut = true;
        }
    }

    /**
     * Builds a saved card. limit is in fen, with 0 meaning no limit, and switched sets
     * isCardSwitch, which takes the card out of the choice.
     */
    private static CreditCardViewItemModel card(int id, long limit, boolean switched) {
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.cardInfoId = id;
        card.maxPayLimitAmount = new PriceType(limit);
        card.isCardSwitch = switched;
        return card;
    }

    /**
     * The test keeps its own reference to used and checks it after deleteCard has removed the
     * current card.
     */
    private static InvalidCardPresenter presenter(Page page, CreditCardViewItemModel current, List<CreditCardViewItemModel> used) {
        InvalidCardPresenter presenter = new InvalidCardPresenter();
        presenter.attachView(page);
        presenter.setCurrentCard(current);
        presenter.setBankListOfUsed(used);
        return presenter;
    }

    @Test
    public void theNextCardThatCanPayTheAmountIsSelectedAsASavedCard() {
        CreditCardViewItemModel invalid = card(1, 0, false);
        CreditCardViewItemModel switched = card(2, 0, true);
        CreditCardViewItemModel underLimit = card(3, 5000, false);
        CreditCardViewItemModel noLimit = card(4, 0, false);
        List<CreditCardViewItemModel> used = new ArrayList<>(Arrays.asList(invalid, switched, underLimit, noLimit));
        Page page = new Page();
        InvalidCardPresenter presenter = presenter(page, invalid, used);

        // deleteCard comes first: it takes the invalid card out of used before the refresh picks.
        presenter.deleteCard();
        // With 6000 due, the switched card is passed over, the 5000 limit is too low, and the
        // no-limit card is selected as a saved card.
        presenter.refreshAfterDeletingCard(new PriceType(6000));
        assertEquals(Arrays.asList(switched, underLimit, noLimit), used);
        assertSame(noLimit, page.selected);
        assertEquals(Boolean.FALSE, page.selectedAsNew);

        // 50.00 due: the card with the 50.00 limit covers it
        presenter.refreshAfterDeletingCard(new PriceType(5000));
        assertSame(underLimit, page.selected);
    }

    @Test
    public void noCardLeftThatCanPayGivesThePagesDefault() {
        CreditCardViewItemModel invalid = card(1, 0, false);
        // After the deletion, a switched card and a card with a 1000 limit remain, and neither can
        // pay the 2000 due.
        List<CreditCardViewItemModel> used = new ArrayList<>(Arrays.asList(invalid, card(2, 0, true), card(3, 1000, false)));
        Page page = new Page();
        InvalidCardPresenter presenter = presenter(page, invalid, used);

        presenter.deleteCard();
        presenter.refreshAfterDeletingCard(new PriceType(2000));
        assertEquals(2, used.size());
        assertNull(page.selected);
        // With no card able to pay, the page is given a PayInfoModel with selectPayType 0 and the
        // default layout is drawn again.
        assertEquals(0, page.reset.selectPayType);
        assertEquals(true, page.laidOut);
    }
}
