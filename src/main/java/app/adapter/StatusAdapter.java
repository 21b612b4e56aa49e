/*
 * Binds a list of MediaItem statuses to grid rows. Each row gets a Fresco thumbnail loaded from
 * the item's file path, a save or a delete button depending on whether the item is saved, and a
 * play icon for videos. StatusViewHolder passes the row's clicks to the StatusActionListener given
 * to the constructor, along with the row's adapter position, so the listener looks the item up in
 * its own list. The adapter never changes the list; callers that change it must send the matching
 * notify calls.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtatro.whatsappstatussaver.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.media.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    private final LayoutInflater inflater;
    private final StatusActionListener listener;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list are what
     * getItemCount and onBindViewHolder see after a notify call.
     */
    private final ArrayList<MediaItem> statuses;

    /**
     *  Receives the click events of the status rows.
     */
    public interface StatusActionListener {
        void onDelete(int position);
        void onSave(int position);
        void onShare(int position);
        void onOpen(int position);
    }

    public StatusAdapter(Context context, ArrayList<MediaItem> statuses, StatusActionListener listener) {
        this.statuses = statuses;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        MediaItem Item = statuses.get(position);
        // Both branches set both buttons because holders are recycled, and a row last bound to a
        // saved item would otherwise keep its delete button. INVISIBLE keeps the hidden button's
        // space, so the row layout does not shift.
        if(Item.isSaved()){
            holder.itemView.findViewById(R.id.ibSaveToGallery).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.ibDelete).setVisibility(View.VISIBLE);
        }
        else{
            holder.itemView.findViewById(R.id.ibSaveToGallery).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.ibDelete).setVisibility(View.INVISIBLE);
        }
        if(Item.isVideo()){
            holder.itemView.findViewById(R.id.playIcon).setVisibility(View.VISIBLE);
        }else {
            holder.itemView.findViewById(R.id.playIcon).setVisibility(View.INVISIBLE);
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(Item.getPath())));
        requestBuilder.setLocalThumbnailPreviewsEnabled(true);
        ImageRequest request = requestBuilder.build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        // Passing the recycled view's current controller lets Fresco reuse it for the new request.
        controllerBuilder.setOldController(holder.thumbnail.getController());
        AbstractDraweeController controller = controllerBuilder.build();
        holder.thumbnail.setController(controller);
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.status_row, parent, false);
        return new StatusViewHolder(view);
    }

    /**
     * Holds the thumbnail of a status row and forwards the row's clicks to the listener.
     */
    class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView thumbnail;

        StatusViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.ivThumbnail);


            // The row itself and the play icon both end up in onClick's final branch, onOpen.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.ibSaveToGallery).setOnClickListener(this);
            itemView.findViewById(R.id.ibDelete).setOnClickListener(this);
            itemView.findViewById(R.id.playIcon).setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click, and so no
                    // onOpen, follows the share.
                    listener.onShare(getAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition is read at click time, so it reflects insertions and removals
            // made since this holder was last bound.
            if(v.getId() == R.id.ibSaveToGallery)
                listener.onSave(getAdapterPosition());

            else if (v.getId() == R.id.ibDelete)
                listener.onDelete(getAdapterPosition());

            else
                listener.onOpen(getAdapterPosition());
        }
    }
}
