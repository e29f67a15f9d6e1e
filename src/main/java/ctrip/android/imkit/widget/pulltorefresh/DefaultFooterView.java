/*
 * Supplies the load-more footer for the pull-to-refresh list. Each factory call returns a new
 * helper. Its init inflates the footer layout through the adder, keeps the tip text and progress
 * bar, and starts in the normal state. The show methods then set the tip text, the spinner's
 * visibility, and whether a tap on the footer reaches the listener. init must run first, because
 * the views are null until then.
 */
package ctrip.android.imkit.widget.pulltorefresh;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.widget.pulltorefresh.interfaces.FooterViewFactory;

public class DefaultFooterView implements FooterViewFactory {
    @Override
    public IFooterView madeLoadMoreView() {
        return new FooterViewHelper();
    }

    private class FooterViewHelper implements IFooterView {
        protected View footerView;
        protected TextView tipText;
        protected ProgressBar progressBar;
        protected View.OnClickListener clickListener;

        @Override
        public void init(FootViewAdder adder, View.OnClickListener clickListener) {
            footerView = adder.addFootView(R.layout.imkit_widget_ptr_footer);
            tipText = (TextView) footerView.findViewById(R.id.ptr_footer_tip_text);
            progressBar = (ProgressBar) footerView.findViewById(R.id.ptr_footer_progress_bar);

            this.clickListener = clickListener;
            showNormal();
        }

        @Override
        public void setFooterVisibility(boolean visible) {
            // GONE takes the footer out of the layout entirely, so a hidden footer leaves no blank
            // space.
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showFail(Exception exception) {
            tipText.setText("加载失败，请点击重试");
            progressBar.setVisibility(View.GONE);
            // The listener is attached again here, so a tap on the failed footer starts a retry.
            footerView.setOnClickListener(clickListener);
        }

        @Override
        public void showLoading() {
            tipText.setText("正在加载中...");
            progressBar.setVisibility(View.VISIBLE);
            // Clearing the listener makes taps do nothing while a load is running.
            footerView.setOnClickListener(null);
        }

        @Override
        public void showNoMore() {
            tipText.setText("没有更多内容了");
            progressBar.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }

        @Override
        public void showNormal() {
            tipText.setText("点击加载更多");
            progressBar.setVisibility(View.GONE);
            footerView.setOnClickListener(clickListener);
        }
    }
}
