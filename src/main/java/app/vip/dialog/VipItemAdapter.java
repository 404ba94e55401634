/*
 * Shows VIP purchase options in a RecyclerView with one highlighted row. setItems stores the list
 * and the chosen index and redraws every row. onBindViewHolder paints the chosen row with the
 * selected background, fills in the title, description and price, and tags the row root with its
 * position. Every row root uses this adapter as its click listener, so onClick reads that tag
 * back, moves the selection and passes the newly chosen entity to the registered
 * OnVipItemClickListener.
 */
package app.vip.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavan.mslib.http.models.VipItemEntity;
import com.ms.scanner.R;

import java.util.List;

public class VipItemAdapter extends RecyclerView.Adapter<VipItemAdapter.VipItemViewHolder> implements View.OnClickListener {
    public List<VipItemEntity> items;
    public LayoutInflater inflater;
    /**
     * Index of the highlighted row. It must point at an item of the list whenever a click arrives,
     * because onClick reads the entry at this index.
     */
    public int selectedPosition=0;
    public OnVipItemClickListener listener;

    public VipItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<VipItemEntity> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items==null?0:items.size();
    }

    @Override
    public void onClick(View v) {
        Object obj= v.getTag();
        if(obj instanceof Integer){
            int position= (int)obj;
            // Clears the flag on the previously highlighted entity before the index moves; the
            // full redraw then repaints both the old and the new row.
            items.get(selectedPosition).selected=false;
            selectedPosition=position;
            notifyDataSetChanged();
            if(listener!=null){
                listener.onItemClick(items.get(selectedPosition));
            }
        }
    }

    @NonNull
    @Override
    public VipItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= inflater.inflate(R.layout.item_adapter_vipitems,parent,false);
        return  new VipItemViewHolder(itemView);
    }
    public void setOnItemClickListener(OnVipItemClickListener li){
        this.listener=li;
    }

    @Override
    public void onBindViewHolder(@NonNull VipItemViewHolder holder, int position) {
        VipItemEntity item=items.get(position);
        if(selectedPosition==position){
            holder.root.setBackgroundResource(R.drawable.shape_vip_item_selected);
        }else {
            holder.root.setBackgroundResource(R.drawable.shape_vip_item_normal);
        }
        holder.titleView.setText(item.title);
        holder.descView.setText(item.des);

        // The size span covers only index 0, the currency sign: a price of 19.9 gives "¥ 19.9"
        // with "¥" drawn at 70% of the text size.
        String text="¥ "+item.price;
        SpannableString ss=new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(0.7f),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceView.setText(ss);
        // onClick reads this position tag to know which row was tapped.
        holder.root.setTag(position);
        holder.root.setOnClickListener(this);
    }

    public static class VipItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public TextView titleView,descView,priceView;
        public VipItemViewHolder(@NonNull View itemView) {
            super(itemView);
            root=itemView.findViewById(R.id.tv_vip_item);
            titleView=itemView.findViewById(R.id.tv_vip_item_title);
            descView=itemView.findViewById(R.id.tv_vip_item_desc);
            priceView=itemView.findViewById(R.id.tv_vip_item_price);
        }
    }
    public interface OnVipItemClickListener{
        void onItemClick(VipItemEntity item);
    }
}
