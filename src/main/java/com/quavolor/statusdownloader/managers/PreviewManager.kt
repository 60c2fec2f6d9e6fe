/*
 * Turns a preview action or a bulk selection into a Completable that either copies a media file to
 * the gallery or hands it to other apps. Stored item paths are parsed into Files. For sharing, the
 * Files are wrapped in FileProvider content URIs that receiving apps read under a granted
 * permission. Copies and intent launches run only once the Completable is subscribed. A missing
 * target app is logged, not emitted as an error.
 */
package com.quavolor.statusdownloader.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.quavolor.statusdownloader.extensions.onSafeComplete
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.model.MediaItem
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import timber.log.Timber

class PreviewManager(
        private val context: Context) {

  /**
   * The possible options for a media when previewed.
   */
  enum class PreviewAction {
    Repost,
    Share,
    Save,
    SetAs
  }

  /**
   * Act on a single content.
   */
  fun handleOptionClick(previewAction: PreviewAction, mediaItem: MediaItem): Completable {
    // Get file from internal file storage.
    val mediaFile = File(Uri.parse(mediaItem.filePath).encodedPath ?: "")

    // Get saved file as URI to be shown to other apps.
    val fileUri = FileProvider.getUriForFile(context, context.packageName + ".provider", mediaFile)
    val mimeType = if (mediaItem.contentType == ContentType.IMAGE) "image/*" else "video/*"
    // The File and content URI above are built when this method is called, before subscription. So
    // a path FileProvider cannot map fails here, not inside the Completable.
    return when (previewAction) {
      PreviewAction.Save -> saveToGallery(mediaFile, mimeType)
      PreviewAction.Repost -> repostToWhatsApp(fileUri, mimeType)
      PreviewAction.SetAs -> setAs(fileUri, mimeType)
      PreviewAction.Share -> shareContent(fileUri, mimeType)
    }
  }

  /**
   * Copy the asset to the DCIM folder using [mediaFile].
   */
  private fun saveToGallery(mediaFile: File, type: String): Completable {
    // An exception from copyTo inside this block ends the Completable with an error instead of
    // completing.
    return Completable.create {
      val externalGalleryFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), mediaFile.name)
      // The copy is skipped when the source is not a regular file or a same-named file already
      // sits in DCIM, so an earlier save is kept. The scan below runs either way.
      if (mediaFile.isFile && !externalGalleryFile.exists()) {
        mediaFile.copyTo(externalGalleryFile, true)
      }

      // Register with system gallery so it shows up there.
      MediaScannerConnection.scanFile(
              context,
              arrayOf(externalGalleryFile.absolutePath),
              arrayOf(type)
      ) { path, uri -> Timber.i("Media scan complete") }
      // Completes right after requesting the scan, without waiting for its asynchronous callback.
      it.onSafeComplete()
    }
  }

  /**
   * Send the content to WhatsApp.
   */
  private fun repostToWhatsApp(fileUri: Uri, type: String): Completable {
    return Completable.create {
      val share = Intent(Intent.ACTION_SEND).apply {
        this.type = type
        // NEW_TASK lets startActivity work from a non-Activity context, and the read grant lets
        // the receiver open the content URI.
        this.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        this.putExtra(Intent.EXTRA_STREAM, fileUri)
        // Limiting the intent to this package sends it to that app only. If that app is not
        // installed, startActivity throws and the error is only logged.
        setPackage("com.whatsapp")
      }
      try {
        context.startActivity(share)
      } catch (anfe: ActivityNotFoundException) {
        Timber.e(anfe)
      }
      // Completes whether or not an activity started, so subscribers cannot tell the two apart.
      it.onSafeComplete()
    }
  }

  /**
   * Set as avatar or attachment.
   */
  private fun setAs(fileUri: Uri, type: String): Completable {
    return Completable.create {
      // ATTACH_DATA carries the URI as data rather than as a stream extra.
      val setAsIntent = Intent(Intent.ACTION_ATTACH_DATA).apply {
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        setDataAndType(fileUri, type)
      }
      try {
        context.startActivity(setAsIntent)
      } catch (anfe: ActivityNotFoundException) {
        Timber.e(anfe)
      }
      it.onSafeComplete()
    }
  }

  /**
   * Share as other apps will handle.
   */
  private fun shareContent(fileUri: Uri, type: String): Completable {
    return Completable.create {
      val shareIntent = Intent().apply {
        this.type = type
        this.action = Intent.ACTION_SEND
        this.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        this.putExtra(Intent.EXTRA_STREAM, fileUri)
      }
      try {
        context.startActivity(shareIntent)
      } catch (anfe: ActivityNotFoundException) {
        Timber.e(anfe)
      }
      it.onSafeComplete()
    }
  }

  /**
   * Share bulk items with other apps. All items are of the same type.
   */
  fun shareBulkMediaItems(selectedMediaItems: List<MediaItem>, contentType: ContentType): Completable {
    // The whole batch gets one type, taken from contentType rather than from each item.
    val type = if (contentType == ContentType.IMAGE) "image/*" else "video/*"
    // Each path becomes a content URI, and the URIs are gathered into one list sent by a single
    // multi-send intent. An empty selection still reaches startActivity, with an empty list.
    return Observable.fromIterable(selectedMediaItems)
            .flatMapSingle { mediaItem ->
              val file = File(Uri.parse(mediaItem.filePath).encodedPath ?: "")
              Single.just(FileProvider.getUriForFile(context, context.packageName + ".provider",
                      file))
            }
            .toList()
            .flatMapCompletable {
              // Go share.
              val shareIntent = Intent().apply {
                this.type = type
                this.action = Intent.ACTION_SEND_MULTIPLE
                this.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                // putParcelableArrayListExtra takes an ArrayList, hence the copy of the collected
                // list.
                this.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(it))
              }
              try {
                context.startActivity(shareIntent)
              } catch (anfe: ActivityNotFoundException) {
                Timber.e(anfe)
              }
              return@flatMapCompletable Completable.complete()
            }
  }
}
