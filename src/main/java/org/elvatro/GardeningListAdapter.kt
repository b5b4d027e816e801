/*
 * Shows GardeningTest entries as rows with an image and a name. Each row is inflated from
 * GardeningItemBinding, and binding loads the image from imageUrl together with res and sets the
 * text. Tapping the image sends MainActivity an ActionEvent with the row's current text, so the
 * context must be a MainActivity.
 */
package org.elvatro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.garlenix.android.model.test.GardeningTest
import ir.garlenix.android.ui.activity.MainActivity

import java.util.ArrayList

class GardeningListAdapter(private val context: Context, private val items: ArrayList<GardeningTest>) :
    RecyclerView.Adapter<GardeningListAdapter.GardeningViewHolder>() {
    class GardeningViewHolder(binding: GardeningItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private val textView: TextView = binding.gardeningItemNameTv
        private val imageView: ImageView = binding.gardeningItemIv

        fun getTextView(): TextView = textView
        fun getImageView(): ImageView = imageView
    }

    private fun onItemClick(holder: GardeningViewHolder, view: View) {
        (context as MainActivity).onActionEvent(ActionEvent(holder.getTextView().text.toString()))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GardeningViewHolder {
        val binding = GardeningItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = GardeningViewHolder(binding)
        // The listener reads the text through the holder at click time, so a recycled row reports
        // whichever item is bound to it then.
        holder.getImageView().setOnClickListener { view -> onItemClick(holder, view) }
        return holder
    }

    override fun onBindViewHolder(holder: GardeningViewHolder, position: Int) {
        ImageLoader.load(context, holder.getImageView(), items[position].imageUrl, items[position].res)
        holder.getTextView().text = items[position].text
    }

    override fun getItemCount() = items.size
}
