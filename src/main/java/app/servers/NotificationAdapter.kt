/*
 * Shows a mutable list of notifications and handles read and delete in place. It updates the
 * shared list and the Notification objects itself and notifies RecyclerView of the exact row. It
 * then passes the id to onRead or onDelete.
 */
package app.servers

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.data.models.Notification

/** The stored notifications; unread titles in bold. A tap reports the id as read, the close button as deleted. */
class NotificationAdapter(
    val notifications: ArrayList<Notification>,
    val onRead: (Long) -> Unit,
    val onDelete: (Long) -> Unit,
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.notification_title)
        val body: TextView = view.findViewById(R.id.notification_body)
        val delete: View = view.findViewById(R.id.notification_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

    override fun getItemCount() = notifications.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        holder.title.text = notification.title
        // A null typeface keeps the TextView's font family and sets only the style. Every bind
        // sets the style, so recycled views do not keep bold from an earlier row.
        holder.title.setTypeface(null, if (notification.read) Typeface.NORMAL else Typeface.BOLD)
        holder.body.text = notification.body
        holder.itemView.setOnClickListener {
            notification.read = true
            // The row is looked up again at click time because deletions may have shifted it since
            // it was bound.
            notifyItemChanged(notifications.indexOf(notification))
            onRead(notification.id)
        }
        holder.delete.setOnClickListener {
            // indexOf finds the item by Notification's equals, which it does not override, so the
            // match is by identity.
            val index = notifications.indexOf(notification)
            notifications.removeAt(index)
            notifyItemRemoved(index)
            onDelete(notification.id)
        }
    }
}
