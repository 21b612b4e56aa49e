/*
 * Shows a list of media items as ViewPager pages, one inflated page per item. Each page displays
 * its file through Fresco and, for videos, a play button. Tapping the page or the button passes
 * the file to an external player through a view intent. The page view is itself the page object,
 * which isViewFromObject and destroyItem rely on.
 */
package app.media.pager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obtatro.whatsappstatussaver.R;
import com.obtatro.whatsappstatussaver.utils.UriCompat;

import app.media.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
    private ArrayList<MediaItem> items;
    public int currentPosition;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten by every instantiateItem call, so it refers only to the most recently built
     * page.
     */
    private SimpleDraweeView imageView;
    /**
     * Holds the inflated page, not the pager; the container parameter of the overridden methods
     * shadows it.
     */
    private ViewGroup container;

    public VideoPagerAdapter(Context context, ArrayList<MediaItem> im) {
        this.context = context;
        items = im;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing for non-video items, so tapping a photo page has no effect.
     */
    private void openVideo(View v, int position) {
        if (items.get(position).isVideo()) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            File file = new File(items.get(position).getPath());
            intent.setDataAndType(UriCompat.getUriForFile(context, file, intent), "video/*");
            // Without this grant the receiving player could not read
            // the shared URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            v.getContext().startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The base class reports every page as unchanged, so notifyDataSetChanged does not rebuild
        // pages already shown.
        return super.getItemPosition(object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching, so the page is attached only once, by the addView call at
        // the end of this method.
        this.container = (ViewGroup) this.inflater.inflate(R.layout.draweeview, container, false);
        ImageButton imageButton = (ImageButton) this.container.findViewById(R.id.playVideo);
        imageView = (SimpleDraweeView) this.container.findViewById(R.id.draweeImageView);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures the position passed to this call, so every page opens its
                // own item.
                openVideo(v, position);
            }
        });
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(v, position);
            }
        });
        int visibility;
        // INVISIBLE hides the play button but keeps its layout space, so photo and video pages
        // have the same layout.
        visibility = items.get(position).isVideo() ? View.VISIBLE : View.INVISIBLE;

        imageButton.setVisibility(visibility);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(items.get(position).getPath())));
        // Lets Fresco show a local thumbnail first while the full image decodes.
        requestBuilder.setLocalThumbnailPreviewsEnabled(true);
        ImageRequest request = requestBuilder.build();
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(request);
        // Hands Fresco the view's current controller so it can be reused rather than replaced.
        builder.setOldController(imageView.getController());
        AbstractDraweeController controller = builder.build();
        this.imageView.setController(controller);
        // The page fills the pager.
        container.addView(this.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this.container;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state across recreation.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself was returned as the page object, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }
}
