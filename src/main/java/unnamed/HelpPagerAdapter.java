/*
 * Serves a list of prebuilt views as pager pages. instantiateItem adds the view at a position to
 * the container and returns that view as the page key, and destroyItem removes it again.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velvalia.hcicloudui.ocr.OCRHelpActivity;

import java.util.List;

public final class HelpPagerAdapter extends PagerAdapter {

    private List items;

    public HelpPagerAdapter(OCRHelpActivity activity, List views) {
        super();
        this.items = views;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position rather than through object, since both refer to the same view that
        // instantiateItem returned.
        container.removeView((View) items.get(position));
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View pagerItemView = (View) items.get(position);
        container.addView(pagerItemView);
        return pagerItemView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // An identity test is enough because each page's key is its own view.
        return view == object;
    }
}
