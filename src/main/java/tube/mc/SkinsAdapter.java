/*
 * Binds skin entries to list rows. Each row shows the title, description and credit, loads the
 * preview image over the network through the shared Volley image loader, and forwards download
 * clicks to the host activity. MainFragment replaces the content by calling updateSkinsList with
 * its accumulated list. That copies the entries into the adapter's own list and redraws every row.
 */
package tube.mc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class SkinsAdapter extends RecyclerView.Adapter<SkinsAdapter.ViewHolder>
{
    /**
     * Must be a MainActivity, because download clicks cast it to call downloadSkin.
     */
    private Context mContext;
    private List<SkinData> mSkinsList;
    /**
     * Fetched again from the shared CustomVolleyRequest instance on every bind; no state is kept
     * between binds.
     */
    private ImageLoader imageLoader;

    public SkinsAdapter(List<SkinData> myDataset, Context context)
    {
        mContext = context;
        mSkinsList = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_row_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Held in a final local so the click listener downloads the skin bound to this row at bind
        // time.
        final SkinData skin = mSkinsList.get(position);

        holder.mTextviewName.setText(skin.title);
        holder.mTextviewDesc.setText(skin.desc);
        holder.mTextViewCredit.setText(skin.credit);

        // Using Volley Image Loader to display image from URL
        imageLoader = CustomVolleyRequest.getInstance(MCApplication.getContext()).getImageLoader();
        // The listener shows the app icon while loading and the alert icon on failure. setImageUrl
        // then gives the URL to the view so it can manage its own request.
        imageLoader.get(skin.urlImage, ImageLoader.getImageListener(holder.mNetworkImageView, R.drawable.icon, android.R.drawable.ic_dialog_alert));
        holder.mNetworkImageView.setImageUrl(skin.urlImage, imageLoader);

        // Set up the download click listener
        holder.mTextViewDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Call the download from the main activity
                ((MainActivity) mContext).downloadSkin(skin.urlDownload, skin.title);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mSkinsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mTextviewName;
        public TextView mTextviewDesc;
        public TextView mTextViewDownload;
        public TextView mTextViewCredit;
        public NetworkImageView mNetworkImageView;

        public ViewHolder(View v)
        {
            super(v);

            mTextviewName = v.findViewById(R.id.textViewName);
            mTextviewDesc = v.findViewById(R.id.textViewDesc);
            mTextViewDownload = v.findViewById(R.id.textViewDownload);
            mTextViewCredit = v.findViewById(R.id.textViewCredit);
            mNetworkImageView = v.findViewById(R.id.networkImageView);
        }
    }

    public void updateSkinsList(List<SkinData> newSkinsList)
    {
        // The argument must be a different list object, because the clear runs before the copy.
        mSkinsList.clear();
        mSkinsList.addAll(newSkinsList);

        // Redraws every row, since no finer change information is tracked.
        notifyDataSetChanged();
    }
}
