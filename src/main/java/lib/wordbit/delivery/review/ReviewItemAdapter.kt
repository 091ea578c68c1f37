package lib.wordbit.delivery.review

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import lib.wordbit.R
import lib.wordbit.ThemeManager
import lib.wordbit.delivery.review.viewmodel.ReviewViewModel.ReviewItem
import lib.wordbit.moreinfo.dao.PreferenceUtils

/**
 * Rows of word and meaning. While a row is not cleared, a cover lies over its meaning when
 * PreferenceUtils.x() is true, else over its word. A tap reports (true, i) on a covered row and
 * (false, i) on a cleared one.
 */
class ReviewItemAdapter(private val onClick: (startFinger: Boolean, index: Int) -> Unit) :
    ListAdapter<ReviewItem, ReviewItemAdapter.Holder>(object : DiffUtil.ItemCallback<ReviewItem>() {
        override fun areItemsTheSame(oldItem: ReviewItem, newItem: ReviewItem) = oldItem.word.id == newItem.word.id

        override fun areContentsTheSame(oldItem: ReviewItem, newItem: ReviewItem) = oldItem == newItem
    }) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val word: TextView = view.findViewById(R.id.txt_word)
        val meaning: TextView = view.findViewById(R.id.txt_meaning)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.word.text = item.word.word
        holder.meaning.text = item.word.meaning
        val cover = if (item.isCleared) null else if (PreferenceUtils.x()) holder.meaning else holder.word
        for (side in listOf(holder.word, holder.meaning)) {
            side.foreground = if (side == cover) ColorDrawable(ThemeManager.q0()) else null
        }
        holder.itemView.setOnClickListener { onClick(!item.isCleared, holder.bindingAdapterPosition) }
    }
}
