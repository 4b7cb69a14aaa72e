// Stand-in for PdfViewPager: the page transformer of a plain slide, clearing any transform left on a page.
package es.voghdev.pdfviewpager.library;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0f);
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
