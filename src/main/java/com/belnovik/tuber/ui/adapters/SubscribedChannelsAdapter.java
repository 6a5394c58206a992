/*
 * Shows a flat list of subscribed-channel models as rows of cards, where each row holds up to
 * columnCount cards and the row layout has three card slots. getCount reports rows, not items, and
 * getView maps each slot of a row to a flat item index. It then binds that card's title, new-video
 * label, circular icon, banner or colored fallback and selection overlay, and wires clicks to the
 * listener. Row and card holders are cached in each row view's tag, so a recycled row reuses its
 * view lookups.
 */
package com.belnovik.tuber.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belnovik.tuber.R;
import com.belnovik.tuber.api.models.channels.Image;
import com.belnovik.tuber.ui.adapters.models.SubscribedChannelModel;
import com.belnovik.tuber.ui.misc.CircleTransform;
import com.belnovik.tuber.ui.misc.RoundedCornersTransformation;
import com.belnovik.tuber.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubscribedChannelsAdapter extends ArrayAdapter<SubscribedChannelModel> {

    private LayoutInflater layoutInflater;
    /**
     * Derived from imageWidth, and used alike for the logo's layout height, Picasso's resize and
     * the fallback bitmap, so all three match.
     */
    private int imageHeight;
    private int imageWidth;
    private CircleTransform circleTransform;
    private RoundedCornersTransformation roundedCornersTransformation;
    /**
     * Read from a resource; getView uses at most three columns, because the row layout has only
     * three card slots.
     */
    private int columnCount;

    /**
     * May be null; both click handlers check it before forwarding.
     */
    SubscribedChannelAdapterInterface listener;

    public SubscribedChannelsAdapter(Context context, int resource, List<SubscribedChannelModel> objects, SubscribedChannelAdapterInterface listener) {
        super(context, resource, objects);

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.circleTransform = new CircleTransform();
        // A single instance, set up with the card_corner size in pixels and Corners.TOP, is shared
        // by banner loads and the colored fallback so both get the same shape.
        this.roundedCornersTransformation = new RoundedCornersTransformation(context.getResources().getDimensionPixelSize(R.dimen.card_corner), RoundedCornersTransformation.Corners.TOP);

        imageWidth = ViewUtils.getImageWidth(context);
        imageHeight = Image.calculateHeight(imageWidth);

        columnCount = context.getResources().getInteger(R.integer.number_of_columns);
        this.listener = listener;
    }

    // Each row shows columnCount channels
    @Override
    public int getCount() {
        // The double division keeps a partial last row: for example 7 items in 3 columns give
        // ceil(2.33) = 3 rows, where integer division would give 2.
        return (int) Math.ceil((double) super.getCount() / columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        RowHolder holder;
        // On a fresh inflate the holder goes into the tag, and logo heights are set once, since
        // they don't depend on the item.
        if (rowView == null) {

            rowView = layoutInflater.inflate(R.layout.subscribed_channel_list_row, parent, false);
            holder = new RowHolder(rowView);
            rowView.setTag(holder);
            setLogoHeight(holder.cardHolder0);
            setLogoHeight(holder.cardHolder1);
            setLogoHeight(holder.cardHolder2);

        } else {

            holder = (RowHolder) rowView.getTag();

        }

        // Slot i of row position holds item columnCount * position + i; with 2 columns, row 3,
        // slot 1 holds item 7.
        for (int i = 0; i < 3; i++) {
            final int itemIndex = getItemIndex(position, i);
            // super.getCount() is the real item count, since this class's getCount returns rows.
            if (i < columnCount && itemIndex < super.getCount()) {
                holder.getCard(i).setVisibility(View.VISIBLE);
                SubscribedChannelModel item = getItem(itemIndex);
                bindModel(holder.getCardHolder(i), item);
                bindClickListeners(holder.getCardHolder(i), itemIndex);
            } else {
                // Slots past columnCount are GONE so they take no space. Slots within the columns
                // but past the last item are INVISIBLE so they still take space; with 7 items in 3
                // columns, row 2 shows item 6 and hides slots 1 and 2 this way.
                if (i + 1 > columnCount) {
                    holder.getCard(i).setVisibility(View.GONE);
                } else {
                    holder.getCard(i).setVisibility(View.INVISIBLE);
                }
            }


        }

        return rowView;
    }

    /**
     * Listeners are replaced on every bind and capture the flat index, so a recycled card never
     * reports its previous item; getItem is called at click time.
     */
    private void bindClickListeners(CardHolder cardHolder, final int position) {
        cardHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelClick(getItem(position));
                }
            }
        });
        cardHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Without a listener it returns false, so the long press is not consumed.
                return listener != null ? listener.onChannelLongClick(getItem(position)) : false;
            }
        });
    }

    private int getItemIndex(int position, int i) {
        return columnCount * position + i;
    }

    /**
     * Sets the logo height before any image arrives, so the card has its final size even while the
     * placeholder shows.
     */
    private void setLogoHeight(CardHolder holder) {
        ViewGroup.LayoutParams params = holder.imgLogo.getLayoutParams();
        params.height = imageHeight;
        holder.imgLogo.setLayoutParams(params);
    }

    private void bindModel(CardHolder holder, SubscribedChannelModel item) {

        holder.lblChannelTitle.setText(item.title);

        int newVideoCount = item.unseenVideoCount;
        // Both branches set text and visibility, because a recycled card may still show the
        // previous item's label.
        if (newVideoCount > 0) {
            String newVideosNum = getContext().getResources().getQuantityString(R.plurals.new_videos, newVideoCount, newVideoCount);
            holder.lblNewVideos.setText(newVideosNum);
            holder.lblNewVideos.setVisibility(View.VISIBLE);
        } else {
            holder.lblNewVideos.setText(null);
            holder.lblNewVideos.setVisibility(View.GONE);
        }

        String channelThumb = item.highThumbnailUrl;
        // A null URL still loads the transparent drawable into the icon, replacing whatever a
        // recycled view last showed.
        if (channelThumb != null) {
            Picasso.with(getContext())
                    .load(channelThumb)
                    .placeholder(R.drawable.transparent)
                    .transform(circleTransform)
                    .into(holder.imgIcon);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.transparent)
                    .transform(circleTransform)
                    .into(holder.imgIcon);
        }

        String channelLogo = item.bannerUrl;

        if (channelLogo != null) {
            // The banner is resized to the logo size before the corner transform runs.
            Picasso.with(getContext())
                    .load(channelLogo)
                    .placeholder(R.drawable.transparent)
                    .resize(imageWidth, imageHeight)
                    .transform(roundedCornersTransformation)
                    .into(holder.imgLogo);
        } else {
            // A profileColor equal to Color.BLACK is treated as absent, and the primary color is
            // used instead.
            int primaryColor = getContext().getResources().getColor(R.color.primary);
            int backgroundColor = item.profileColor != Color.BLACK ? item.profileColor : primaryColor;
            Drawable colorDrawable = new ColorDrawable(backgroundColor);
            // The color is drawn into a logo-sized bitmap and passed through the same corner
            // transform, so it matches a loaded banner's shape.
            Bitmap bitmap =drawableToBitmap(colorDrawable);
            bitmap = roundedCornersTransformation.transform(bitmap);
            holder.imgLogo.setImageBitmap(bitmap);
        }

        // Toggled both ways so the overlay reflects this item's selected flag on recycled cards.
        if (item.selected) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the drawable stretched over a new ARGB_8888 bitmap of imageWidth by imageHeight and
     * returns that bitmap.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap mutableBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return mutableBitmap;
    }

    /**
     * onChannelLongClick's result becomes the long-click result, so returning true consumes the
     * event.
     */
    public interface SubscribedChannelAdapterInterface {
        public void onChannelClick(SubscribedChannelModel model);
        public boolean onChannelLongClick(SubscribedChannelModel model);
    }

    public static final class CardHolder {
        @InjectView(R.id.cardView)
        public View cardView;
        @InjectView(R.id.selectedOverlay)
        public View selectedOverlay;
        @InjectView(R.id.imgLogo)
        public ImageView imgLogo;
        @InjectView(R.id.imgIcon)
        public ImageView imgIcon;
        @InjectView(R.id.lblChannelTitle)
        public TextView lblChannelTitle;
        @InjectView(R.id.lblNewVideos)
        public TextView lblNewVideos;

        /**
         * Looks up the card's views under the given card root.
         */
        public CardHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public static final class RowHolder {
        @InjectView(R.id.card0)
        public View card0;
        @InjectView(R.id.card1)
        public View card1;
        @InjectView(R.id.card2)
        public View card2;

        CardHolder cardHolder0;
        CardHolder cardHolder1;
        CardHolder cardHolder2;

        /**
         * Binds the three containers, then builds a CardHolder for each by finding that card under
         * the row view.
         */
        public RowHolder(View view) {
            ButterKnife.inject(this, view);
            cardHolder0 = new CardHolder(view.findViewById(R.id.card0));
            cardHolder1 = new CardHolder(view.findViewById(R.id.card1));
            cardHolder2 = new CardHolder(view.findViewById(R.id.card2));
        }

        public CardHolder getCardHolder(int i) {
            // Indices outside 0 to 2 give null; getView only passes 0 to 2.
            return i == 0 ? cardHolder0 : (i == 1 ? cardHolder1 : (i == 2 ? cardHolder2 : null));
        }

        public View getCard(int i) {
            return i == 0 ? card0 : (i == 1 ? card1 : (i == 2 ? card2 : null));
        }
    }
}
