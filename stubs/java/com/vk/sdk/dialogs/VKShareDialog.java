package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.vk.sdk.api.photo.VKUploadImage;

/**
 * Stand-in for the VK SDK's share dialog: it shows the post and, on "Отправить", reports it as
 * posted with a post number of its own; "Отмена" or Back cancel.
 */
public class VKShareDialog extends DialogFragment {
    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }

    static int posts;
    String text, linkTitle, linkUrl;
    VKUploadImage[] images;
    VKShareDialogListener listener;

    public VKShareDialog setText(String text) {
        this.text = text;
        return this;
    }

    public VKShareDialog setAttachmentLink(String title, String url) {
        linkTitle = title;
        linkUrl = url;
        return this;
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        if (images != null && images.length > 0) image.setImageBitmap(images[0].mImageData);
        return new AlertDialog.Builder(getActivity())
                .setMessage(text + "\n\n" + linkTitle + "\n" + linkUrl)
                .setView(image)
                .setPositiveButton("Отправить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.onVkShareComplete(++posts);
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.onVkShareCancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onVkShareCancel();
    }
}
