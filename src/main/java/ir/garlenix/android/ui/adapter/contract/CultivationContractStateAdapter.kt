/*
 * Shows five fixed contract stages as a step indicator driven by one cursor, currentPosition:
 * stages before it render as done, the one at it as pending, and later ones as undone. Tapping a
 * stage icon moves the cursor back one step from a done stage or forward one from the pending
 * stage. setStatus then checks the move, reports an accepted stage to the listener and redraws
 * every row.
 */
package ir.garlenix.android.ui.adapter.contract

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gtc.t1.R
import ir.garlenix.android.ui.fragment.contract.CultivationContractFragment
import org.elvatro.CultivationContractStateItemBinding

class CultivationContractStateAdapter(
    private val context: Context,
    private val listener: OnStatusChangeListener,
    private val apiStatus: CultivationContractFragment.STATE
): RecyclerView.Adapter<CultivationContractStateAdapter.StateViewHolder>(){

    /**
     * Row type codes returned by getItemViewType; onBindViewHolder and onItemClick branch on them.
     */
    enum class STATUS(val value: Int){
        DONE(11),
        PENDING(12),
        UNDONE(13)
    }

    companion object {
        private val TAG = CultivationContractStateAdapter::class.java.name
    }

    class StateViewHolder(binding: CultivationContractStateItemBinding) : RecyclerView.ViewHolder(binding.root) {

        val iconIv: ImageView = binding.cultivationIv
        val leftLineIv: ImageView = binding.cultivationLeftLineIv
        val rightLineIv: ImageView = binding.cultivationRightLineIv
        val textView: TextView = binding.cultivationTv
    }

    private var items = ArrayList<String>()

    /**
     * Index of the pending stage, from which every row's type is derived. onItemClick changes it
     * before setStatus checks the new value.
     */
    private var currentPosition = 0

    init {
        items.add("ثبت قرارداد")
        items.add("اداره کل غله")
        items.add("بیمه")
        items.add("خدمات حمایتی")
        items.add("وضعیت مالی")

        currentPosition = 0
    }

    override fun getItemCount(): Int {

        return items.size
    }

    /**
     * For example, with currentPosition 2, rows 0 and 1 are DONE, row 2 is PENDING and rows 3 and
     * 4 are UNDONE.
     */
    override fun getItemViewType(position: Int): Int {

        if (position < currentPosition) {
            return STATUS.DONE.value

        } else if (position == currentPosition) {

            return STATUS.PENDING.value

        } else {
            return STATUS.UNDONE.value
        }
    }


    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {

        val type = getItemViewType(position)

        if (type == STATUS.DONE.value) {

            setImages(holder, R.drawable.cultivation_done, R.drawable.ic_rectangle_green_2, R.drawable.ic_rectangle_green_2)

        } else if (type == STATUS.PENDING.value) {

            setImages(holder, R.drawable.cultivation_pend, R.drawable.ic_rectangle_white_150930, R.drawable.ic_rectangle_green_2)

        } else if (type == STATUS.UNDONE.value) {

            setImages(holder, R.drawable.cultivation_empty, R.drawable.ic_rectangle_white_150930, R.drawable.ic_rectangle_white_150930)
        }

        // The first row hides its right connector and the last row hides its left one, so no line
        // runs past either end of the indicator.
        if(position == 0)
            holder.rightLineIv.visibility = View.GONE

        else
            holder.rightLineIv.visibility = View.VISIBLE

        if(position == items.size - 1)
            holder.leftLineIv.visibility = View.GONE

        else
            holder.leftLineIv.visibility = View.VISIBLE

        holder.textView.text = items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder {

        val view = CultivationContractStateItemBinding.inflate(LayoutInflater.from(context), parent, false)

        val holder = StateViewHolder(view)

        val adapter = this
        holder.iconIv.setOnClickListener {
            onItemClick(adapter, holder, it)
        }

        return holder
    }

    private fun onItemClick(adapter: CultivationContractStateAdapter, holder: StateViewHolder, it: View) {

        val type = adapter.getItemViewType(holder.adapterPosition)

        if (type == STATUS.DONE.value) {

            // The prefix decrement changes the field before setStatus runs. With currentPosition
            // 1, tapping row 0 passes 0, and setStatus resets the cursor to 1 without notifying.
            adapter.setStatus(--adapter.currentPosition)

        } else if (type == STATUS.PENDING.value) {

            // This advances the cursor in place. If the result exceeds apiStatus.value, setStatus
            // decrements it again; for example, when apiStatus.value is 2, the cursor goes 2 → 3 →
            // 2.
            adapter.setStatus(++adapter.currentPosition)
        }
    }

    private fun setImages(holder: StateViewHolder, drawCenter: Int, drawLeft: Int, drawRight: Int) {

        holder.iconIv.setImageResource(drawCenter)
        holder.leftLineIv.setImageResource(drawLeft)
        holder.rightLineIv.setImageResource(drawRight)
    }

    /**
     * Only a value from 1 to apiStatus.value reaches the listener and redraws the list. Both early
     * returns adjust currentPosition without notifying anyone or redrawing.
     */
    fun setStatus(value: Int) {

        Log.i(TAG, "setStatus: ${value}")

        if(value < 1) {

            currentPosition = 1
            return
        }

        if(value > apiStatus.value) {

            currentPosition--
            return
        }

        listener.onStatusChanged(value)
        currentPosition = value
        notifyDataSetChanged()
    }

    interface OnStatusChangeListener {

        fun onStatusChanged(status: Int)
    }
}
