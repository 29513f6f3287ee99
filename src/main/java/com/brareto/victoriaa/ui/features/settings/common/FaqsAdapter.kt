/*
 * Shows each question with a collapsible answer, using the item_question layout. CommonActivity
 * hands over the whole list through swapData, which replaces the held list and redraws every row.
 * Each bind fills in the question and answer, hides the answer and applies the closed colours.
 * Tapping the question card switches between closed (primary dark card, grey text and icon) and
 * open (accent card, white text and icon).
 */
package com.brareto.victoriaa.ui.features.settings.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.question_model.Data
import com.ixritia.presetntation.helper.tint
import kotlinx.android.synthetic.main.item_question.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import androidx.core.content.ContextCompat

class FaqsAdapter : RecyclerView.Adapter<FaqsAdapter.FaqsVH>() {

    /**
     * Starts empty, so getItemCount returns 0 until swapData is called. Afterwards it holds the
     * caller's list reference as given.
     */
    private var data: List<Data> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqsVH {
        return FaqsVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size

    }

    override fun onBindViewHolder(holder: FaqsVH, position: Int) {
        holder.bind(data[position])

    }

    fun swapData(data: List<Data>) {
        // notifyDataSetChanged redraws all rows. Each redraw rebinds its row, which closes any
        // answer that was open.
        this.data = data
        notifyDataSetChanged()
    }

    class FaqsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Data) = with(itemView) {
            tv_quest.text = item.question
            tv_answer.text = item.answer
            // A bound row starts closed, whatever the item it showed before had open
            tv_answer.visibility = View.GONE
            // These colours match the closed branch of the click handler, so a reused view never
            // keeps an open row's colours.
            card_quest.backgroundColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
            tv_quest.textColor = ContextCompat.getColor(context, android.R.color.darker_gray)
            iv_quest.tint(android.R.color.darker_gray)
            // Toggles the answer and switches the question card colours
            card_quest.onClick {
                // The expanded state is read from the answer's visibility rather than stored per
                // item; bind resets it, so a reused view starts closed.
                if (tv_answer.visibility == View.VISIBLE) {
                    tv_answer.visibility = View.GONE
                    card_quest.backgroundColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
                    tv_quest.textColor = ContextCompat.getColor(context, android.R.color.darker_gray)
                    iv_quest.tint(android.R.color.darker_gray)
                } else {
                    tv_answer.visibility = View.VISIBLE
                    card_quest.backgroundColor = ContextCompat.getColor(context, R.color.colorAccent)
                    tv_quest.textColor = ContextCompat.getColor(context, android.R.color.white)
                    iv_quest.tint(android.R.color.white)
                }
            }


            setOnClickListener { }
        }

    }

}
