/*
 * Shows a flat list of ChannelModel items as a grid, where each list position is a row of up to
 * three cards and the column count comes from a resource. getCount turns the item count into a row
 * count, and getView maps each row and column back to an item index, binds that item into the card
 * and wires its click to the listener. Row views are reused through a RowHolder tag that holds
 * three CardHolders. The thumbnail height is derived once from the screen width and applied when a
 * row is first inflated.
 */
package com.belnovik.tuber.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belnovik.tuber.R;
import com.belnovik.tuber.api.models.videos_for_channel.Thumbnails;
import com.belnovik.tuber.ui.adapters.models.ChannelModel;
import com.belnovik.tuber.ui.misc.RoundedCornersTransformation;
import com.belnovik.tuber.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * For displaying a channel's videos in a grid, one row of cards per list item
 */
public class ChannelAdapter extends ArrayAdapter<ChannelModel> {

    /**
     * Columns per row, from R.integer.number_of_columns; getView fills cards 0 to columns-1 of the
     * three in the row layout.
     */
    private int columns;
    private LayoutInflater inflater;
    private RoundedCornersTransformation cornerTransform;
    private int screenWidth;
    /**
     * Computed once from the screen width by Thumbnails.calculateHeight; used both to size the
     * views and as the Picasso resize height.
     */
    private int thumbHeight;

    public interface ChannelAdapterInterface {
        void onVideoClick(ChannelModel model);
    }

    /**
     * May be null, in which case card clicks do nothing.
     */
    ChannelAdapterInterface listener;

    public ChannelAdapter(Context context, int resource, List<ChannelModel> objects, ChannelAdapterInterface listener) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cornerTransform = new RoundedCornersTransformation(context.getResources().getDimensionPixelSize(R.dimen.card_corner),
                RoundedCornersTransformation.Corners.TOP);
        screenWidth = ViewUtils.getScreenWidth(context);
        thumbHeight = Thumbnails.calculateHeight(screenWidth);
        columns = context.getResources().getInteger(R.integer.number_of_columns);
        this.listener = listener;
    }

    // number of rows
    @Override
    public int getCount() {
        // super.getCount is the item count. For example, 7 items in 3 columns give ceil(7/3) = 3
        // rows, and 0 items give 0 rows.
        return (int) Math.ceil((double) super.getCount() / columns);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder rowHolder;
        // A new row is inflated, tagged with its holder and given thumbnail heights once; recycled
        // rows already carry both.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_row, parent, false);
            rowHolder = new RowHolder(convertView);
            convertView.setTag(rowHolder);
            applyThumbHeight(rowHolder.cardHolder0);
            applyThumbHeight(rowHolder.cardHolder1);
            applyThumbHeight(rowHolder.cardHolder2);

        } else {
            rowHolder = (RowHolder) convertView.getTag();
        }

        // Column i shows item row * columns + i. Slots past the last item are made INVISIBLE, so
        // they keep their place in the row layout; cards past the column count are GONE.
        for (int i = 0; i < 3; i++) {
            // For example, row 2 with 3 columns maps to indexes 6, 7 and 8; with 7 items only
            // index 6 is shown, and 7 and 8 become INVISIBLE.
            int index = indexOf(position, i);
            if (i < columns && index < super.getCount()) {
                rowHolder.getCardView(i).setVisibility(View.VISIBLE);
                ChannelModel item = getItem(index);
                bindCard(rowHolder.getCardHolder(i), item);
                setClickListener(rowHolder.getCardHolder(i), index);
            } else if (i + 1 > columns) {
                rowHolder.getCardView(i).setVisibility(View.GONE);
            } else {
                rowHolder.getCardView(i).setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * The index is captured at bind time, and each bind replaces the listener, so a recycled card
     * reports its current item.
     */
    private void setClickListener(CardHolder holder, final int position) {
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onVideoClick(getItem(position));
            }
        });
    }

    private int indexOf(int row, int column) {
        return (row * columns) + column;
    }

    /**
     * The image and the watched overlay get the same height, so the overlay covers exactly the
     * thumbnail.
     */
    private void applyThumbHeight(CardHolder holder) {
        ViewGroup.LayoutParams params = holder.imgVideoThumb.getLayoutParams();
        params.height = thumbHeight;
        holder.imgVideoThumb.setLayoutParams(params);

        ViewGroup.LayoutParams paramsWatched = holder.watchedOverlay.getLayoutParams();
        paramsWatched.height = thumbHeight;
        holder.watchedOverlay.setLayoutParams(paramsWatched);
    }

    private void bindCard(CardHolder holder, ChannelModel model) {
        holder.lblVideoTitle.setText(model.title);
        holder.lblLength.setText(model.duration);
        if (model.viewCount > 0) {
            // Only 1 or 2 is passed to pick the plural form, while the text shows
            // formattedViewCount. For example, viewCount 1 gives the singular form and 1500 gives
            // quantity 2; zero or fewer views hides the label.
            int quantity = model.viewCount > 1 ? 2 : 1;
            String viewsSummary = getContext().getResources().getQuantityString(R.plurals.views, quantity, model.formattedViewCount);
            holder.lblTotalViews.setText(viewsSummary);
            holder.lblTotalViews.setVisibility(View.VISIBLE);
        } else {
            holder.lblTotalViews.setVisibility(View.GONE);
        }

        // A null URL still loads the transparent drawable, so a recycled card drops the previous
        // item's image.
        if (model.thumbnailUrl != null) {
            // Resized to full screen width by thumbHeight, center-cropped, then given rounded top
            // corners.
            Picasso.with(getContext()).load(model.thumbnailUrl)
                    .placeholder(R.drawable.transparent)
                    .resize(screenWidth, thumbHeight)
                    .centerCrop()
                    .transform(cornerTransform)
                    .into(holder.imgVideoThumb);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.transparent)
                    .transform(cornerTransform)
                    .into(holder.imgVideoThumb);
        }

        // The overlay and its label are always shown or hidden together.
        if (model.watched) {
            holder.watchedOverlay.setVisibility(View.VISIBLE);
            holder.lblWatched.setVisibility(View.VISIBLE);
        } else {
            holder.watchedOverlay.setVisibility(View.GONE);
            holder.lblWatched.setVisibility(View.GONE);
        }
        holder.lblReleasedDate.setText(model.publishedAgo);
    }

    public final static class CardHolder {

        @InjectView(R.id.cardView)         public View cardView;
        @InjectView(R.id.imgVideoThumb)    public ImageView imgVideoThumb;
        @InjectView(R.id.lblVideoTitle)    public TextView lblVideoTitle;
        @InjectView(R.id.lblTotalViews)    public TextView lblTotalViews;
        @InjectView(R.id.lblLength)        public TextView lblLength;

        @InjectView(R.id.watchedOverlay)   public View watchedOverlay;
        @InjectView(R.id.lblWatched)       public TextView lblWatched;
        @InjectView(R.id.lblReleasedDate)  public TextView lblReleasedDate;

        public CardHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holds the three card container views plus a CardHolder for each card.
     */
    public final static class RowHolder {

        CardHolder cardHolder0;
        CardHolder cardHolder1;
        CardHolder cardHolder2;

        @InjectView(R.id.card0)            public View card0;
        @InjectView(R.id.card1)            public View card1;
        @InjectView(R.id.card2)            public View card2;

        public RowHolder(View view) {
            ButterKnife.inject(this, view);
            // Each CardHolder injects from inside its own card container, so the same ids in all
            // three cards resolve to separate views.
            cardHolder0 = new CardHolder(view.findViewById(R.id.card0));
            cardHolder1 = new CardHolder(view.findViewById(R.id.card1));
            cardHolder2 = new CardHolder(view.findViewById(R.id.card2));
        }

        public CardHolder getCardHolder(int column) {
            // Columns outside 0 to 2 give null.
            return column == 0 ? cardHolder0 :
                    column == 1 ? cardHolder1 :
                            column == 2 ? cardHolder2 : null;
        }

        public View getCardView(int column) {
            return column == 0 ? card0 :
                    column == 1 ? card1 :
                            column == 2 ? card2 : null;
        }
    }

}
