/*
 * newInstance packs the layers' res paths and the column count into the arguments. onCreateView
 * rebuilds the grid from those arguments alone, so the fragment can be recreated without holding
 * the layers.
 */
package com.evroren.quickmake.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.evroren.quickmake.R
import com.evroren.quickmake.model.QMJsonLayer
import java.io.File

/**
 * Shows the files of a template's replaceable image layers in a grid, in the layers' order.
 */
class ImagesGridFragment : Fragment() {

    companion object {
        private const val ARG_IMAGES = "images"
        private const val ARG_COLUMNS = "columns"

        /**
         * columns is the grid's number of columns, as text.
         */
        fun newInstance(layers: List<QMJsonLayer>, columns: String): ImagesGridFragment {
            val fragment = ImagesGridFragment()
            val args = Bundle()
            // Only res is kept; id, type and frames are not needed to show the pictures.
            args.putStringArrayList(ARG_IMAGES, ArrayList(layers.map { it.res }))
            args.putString(ARG_COLUMNS, columns)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val images = requireArguments().getStringArrayList(ARG_IMAGES) ?: arrayListOf()
        val grid = GridView(requireContext())
        // A missing or non-numeric value, such as null or "abc", gives 2 columns.
        grid.numColumns = requireArguments().getString(ARG_COLUMNS)?.toIntOrNull() ?: 2
        // Resource id 0 is never inflated, because getView builds its own views.
        grid.adapter = object : ArrayAdapter<String>(requireContext(), 0, images) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled view is reused; a new ImageView is made only when none is given.
                val imageView = convertView as ImageView? ?: ImageView(context)
                // Each cell fills its column's width at the fixed ae_image_height.
                imageView.layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.ae_image_height)
                )
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // Tying Glide to the fragment stops the load when the fragment is destroyed. The
                // items are file paths, not uris.
                Glide.with(this@ImagesGridFragment).load(File(getItem(position)!!)).into(imageView)
                return imageView
            }
        }
        return grid
    }
}
