/*
 * Feeds a RecyclerView from a Firebase Realtime Database query and shows each chat message either
 * as text or as an image. getItemViewType picks the layout, onCreateViewHolder inflates and
 * rewires the matching binding, and onBindViewHolder hands the message to that holder's bind.
 * Image binds go through loadImageIntoView, which records the latest URL for each ImageView in
 * pendingImageUrls. This keeps a slow Storage lookup for a recycled view from overwriting a newer
 * image. Tapping an image opens ShowImageDialog through the FragmentManager passed to the
 * constructor.
 */
package com.fenmeria.chat

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.model.Constants
import com.reposkitchen.R
import com.reposkitchen.databinding.ImageMessageBinding
import com.reposkitchen.databinding.MessageBinding
import java.util.Objects
import java.util.WeakHashMap

class FriendlyMessageAdapter(
    val options: FirebaseRecyclerOptions<FriendlyMessage>,
    val currentUserName: String?,
    val fragmentManager: FragmentManager?
) : FirebaseRecyclerAdapter<FriendlyMessage, RecyclerView.ViewHolder>(options) {

    /**
     * The count comes from the options' snapshot array, which is the same array getItemViewType
     * indexes into, so positions stay consistent between the two.
     */
    override fun getItemCount(): Int {
        return options.getSnapshots().size
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either gives type 1 (text) and any
     * other URL gives type 2 (image). onCreateViewHolder sends every type other than 1 to the
     * image branch.
     */
    override fun getItemViewType(position: Int): Int {
        val friendlyMessage: FriendlyMessage = options.getSnapshots().get(position)
        return if (TextUtils.isEmpty(friendlyMessage.imageUrl)) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, model: FriendlyMessage) {
        // The cast cannot fail for the types built here, since onCreateViewHolder only ever
        // returns these two holder classes.
        if (holder is ImageMessageViewHolder) holder.bind(model) else (holder as MessageViewHolder).bind(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        // Pin the sender avatar to the start edge and place the content right after it.
        if (viewType == 1) {
            val binding: MessageBinding = MessageBinding.inflate(inflater, parent, false)
            // The params object is changed in place inside also and then set back through
            // setLayoutParams, so the view picks up the new constraints on its next layout pass.
            binding.messengerImageView.setLayoutParams(
                    (binding.messengerImageView.getLayoutParams() as ConstraintLayout.LayoutParams).also { constraintLayoutParams -> constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET; constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID })
            binding.messageTextView.setLayoutParams(
                    (binding.messageTextView.getLayoutParams() as ConstraintLayout.LayoutParams).also { constraintLayoutParams -> constraintLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET; constraintLayoutParams.startToEnd = binding.messengerImageView.getId() })
            return MessageViewHolder(binding)
        } else {
            // Applies the same constraint rewiring as the text branch, with the image view taking
            // the place of the text view.
            val binding: ImageMessageBinding = ImageMessageBinding.inflate(inflater, parent, false)
            binding.messengerImageView.setLayoutParams(
                    (binding.messengerImageView.getLayoutParams() as ConstraintLayout.LayoutParams).also { constraintLayoutParams -> constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET; constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID })
            binding.messageImageView.setLayoutParams(
                    (binding.messageImageView.getLayoutParams() as ConstraintLayout.LayoutParams).also { constraintLayoutParams -> constraintLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET; constraintLayoutParams.startToEnd = binding.messengerImageView.getId() })
            return ImageMessageViewHolder(binding)
        }
    }

    // The URL each image view was last asked to show, so late callbacks for older binds are ignored.
    private val pendingImageUrls = WeakHashMap<ImageView, String>()

    // Images stored in Firebase Storage are resolved to a download URL first.
    private fun loadImageIntoView(view: ImageView, url: String) {
        pendingImageUrls[view] = url
        // This path loads later: the view fills only when the download URL arrives. A failure is
        // printed and the view is cleared.
        if (url.startsWith("gs://")) {
            val storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(url)
            // classId 0 makes the shared callback load the resolved Uri into this view through
            // Glide.
            val onDownloadUrl = SharedSuccessCallback(view, 0)
            storageReference.downloadUrl
                    .addOnSuccessListener { uri -> if (pendingImageUrls[view] == url) onDownloadUrl.invoke(uri) }
                    .addOnFailureListener { e ->
                        e.printStackTrace()
                        if (pendingImageUrls[view] == url) {
                            Glide.with(view.getContext()).clear(view)
                            view.setImageDrawable(null)
                        }
                    }
            return
        }
        Glide.with(view.getContext()).load(url).into(view)
    }

    // Shows the Marketpos logo for the BUPOS flavors and the Repos logo otherwise.
    private fun setMessengerImageView(binding: MessageBinding) {
        // Both checks compare the fixed literal with the two flavor descriptions, so the message
        // being bound never affects which logo is chosen.
        if ("kitchenPlay" != Constants.FlavorType.BUPOS.description
                && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            binding.messengerImageView.setImageResource(R.drawable.repos_logo_final)
            return
        }
        binding.messengerImageView.setImageResource(R.drawable.marketpos_logo)
    }

    /**
     * This overload repeats the MessageBinding logic because the two generated binding classes are
     * unrelated types.
     */
    private fun setMessengerImageView(binding: ImageMessageBinding) {
        if ("kitchenPlay" != Constants.FlavorType.BUPOS.description
                && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            binding.messengerImageView.setImageResource(R.drawable.repos_logo_final)
            return
        }
        binding.messengerImageView.setImageResource(R.drawable.marketpos_logo)
    }

    /**
     * Keeps its MessageBinding; bind sets the message text and the sender name, then the avatar.
     */
    private inner class MessageViewHolder internal constructor(binding: MessageBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        private val binding: MessageBinding
        fun bind(friendlyMessage: FriendlyMessage) {
            binding.messageTextView.setText(friendlyMessage.text)
            binding.messengerTextView1.setText(friendlyMessage.name)
            setMessengerImageView(binding)
        }

        init {
            this.binding = binding
        }
    }

    private inner class ImageMessageViewHolder internal constructor(binding: ImageMessageBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        private val binding: ImageMessageBinding
        fun bind(friendlyMessage: FriendlyMessage) {
            // The !! holds because this holder is only created for type 2, which getItemViewType
            // returns only when imageUrl is non-empty.
            loadImageIntoView(binding.messageImageView, friendlyMessage.imageUrl!!)
            binding.messengerTextView1.setText(friendlyMessage.name)
            setMessengerImageView(binding)
            val fm: FragmentManager? = fragmentManager
            // The listener is replaced on every bind, so a recycled view opens the current
            // message's image. requireNonNull throws when the image is tapped, not when it is
            // bound, if the adapter was built with a null FragmentManager.
            binding.messageImageView.setOnClickListener(View.OnClickListener { v -> ShowImageDialog(friendlyMessage.imageUrl).show(Objects.requireNonNull<FragmentManager>(fm), ShowImageDialog.TAG) })
        }

        init {
            this.binding = binding
        }
    }
}
