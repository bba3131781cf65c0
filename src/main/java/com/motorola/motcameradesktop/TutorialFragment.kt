/*
 * Shows one tutorial page built from the arguments set by newInstance: array resource ids, an
 * index into them, and a flag choosing between a compact and a full layout. onCreateView reads the
 * arguments and inflates just one of the two bindings. onViewCreated then loads the arrays, checks
 * the index against them, and fills in the image, title and body. In the full layout the image
 * entry may name an animation or a drawable, and a close button calls finishAffinity on the
 * hosting activity.
 */
package com.motorola.motcameradesktop

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.motorola.motcameradesktop.databinding.TutorialFragmentBinding
import com.motorola.motcameradesktop.databinding.TutorialFragmentFullBinding

class TutorialFragment : Fragment() {

    /**
     * These are ids of array resources, not of single items; position selects one element from
     * each of the three arrays.
     */
    private var imageRes: Int = 0
    private var titleRes: Int = 0
    private var bodyRes: Int = 0
    private var position: Int = 0
    private var fullView: Boolean = false

    private var _binding: TutorialFragmentBinding? = null
    private var _bindingFull: TutorialFragmentFullBinding? = null
    /**
     * Only the binding that matches fullView is inflated, so reading the other accessor throws a
     * NullPointerException.
     */
    private val vb get() = _binding!!
    private val vbFull get() = _bindingFull!!

    companion object {
        private val TAG: String? = TutorialFragment::class.simpleName

        fun newInstance(
            image: Int,
            title: Int,
            body: Int,
            position: Int,
            fullView: Boolean
            ): TutorialFragment {
            return TutorialFragment().apply {
                val args = Bundle(5).apply {
                    putInt("image", image)
                    putInt("title", title)
                    putInt("body", body)
                    putInt("position", position)
                    putBoolean("full_view", fullView)
                }
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Bundle.getInt returns 0 for a missing key, so the warning is logged only when arguments
        // itself is null.
        arguments?.getInt("position")?.also {
                this.position = it
            } ?: run {
                Log.w(TAG, "Not able to locate existing position")
            }
        imageRes = arguments?.getInt("image") ?: 0
        titleRes = arguments?.getInt("title") ?: 0
        bodyRes = arguments?.getInt("body") ?: 0
        fullView = arguments?.getBoolean("full_view") ?: false

        if(fullView) {
            _bindingFull = TutorialFragmentFullBinding.inflate(inflater, container, false)
            return vbFull.root
        } else {
            _binding = TutorialFragmentBinding.inflate(inflater, container, false)
            return vb.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load resources
        val images = resources.obtainTypedArray(imageRes)
        // The three arrays must line up. With image, title and body arrays of 3 entries each,
        // positions 0 to 2 pass, while position 3 or a 3/3/4 split is rejected.
        val titles = resources.getStringArray(titleRes)
        val bodies = resources.getStringArray(bodyRes)

        // Check if position is valid
        if (position !in 0 until images.length() || images.length() != titles.size || titles.size != bodies.size) {
            Log.e(TAG, "Invalid array sizes or position: $position")
            // The TypedArray is released on this early return as well as at the end of the method.
            images.recycle()
            return
        }

        // Apply content
        if (fullView) {
            // The resource type name of the element decides how it is shown. Any type other than
            // string or drawable matches neither branch, which leaves the image views as the
            // layout defines them.
            val resource = resources.getResourceTypeName(images.getResourceId(position, 0))
            when (resource.lowercase()) {
                "string" -> { // Lottie
                    with(vbFull) {
                        imageLottie?.visibility = View.VISIBLE
                        imageLottie?.setFailureListener { onAnimationFailed(this@TutorialFragment, it) }
                        // getString resolves the element to its text, which is passed on as the
                        // animation name.
                        imageLottie?.setAnimation(images.getString(position))
                    }
                }
                "drawable" -> { // Static image
                    vbFull.image.visibility = View.VISIBLE
                    // The animation view is hidden because this entry uses only the static image.
                    vbFull.imageLottie?.visibility = View.GONE
                    vbFull.image.setImageResource(images.getResourceId(position, 0))
                }
            }
            vbFull.textTitle.text = titles[position]
            vbFull.textBody.text = bodies[position]
            vbFull.textBody.movementMethod = ScrollingMovementMethod()
            vbFull.buttonClose.setOnClickListener { onCloseClicked(this@TutorialFragment, it) }
        } else {
            vb.image.setImageResource(images.getResourceId(position, 0))
            vb.textTitle.text = titles[position]
            vb.textBody.text = bodies[position]
            vb.textBody.movementMethod = ScrollingMovementMethod()
        }

        // Recycle resources
        images.recycle()
    }

    fun onAnimationFailed(fragment: TutorialFragment, it: Throwable) {
        // Replaces the failed animation with a fixed drawable rather than leaving the view empty,
        // then logs the error.
        fragment.vbFull.imageLottie?.setImageResource(R.drawable.creator_mode_manage_apps)
        Log.e(TAG, "onViewCreated: $it")
    }

    private fun onCloseClicked(
        fragment: TutorialFragment,
        it: View?
    ) {
        // activity is null once the fragment is detached, and in that case the click does nothing.
        fragment.activity?.finishAffinity()
    }
}
