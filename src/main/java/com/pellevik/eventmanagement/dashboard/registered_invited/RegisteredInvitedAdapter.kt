/*
 * Shows a searchable list of users as rows with photo, name, email and entry counts. The
 * isRegistered flag picks each row's behaviour: registered rows respond to taps and offer one
 * overflow menu, and invited rows offer a different menu. The chosen action is reported as a
 * number code through menuClick. The Filter searches a private copy of the list taken at
 * construction, puts the matches into result, which drives getItemCount and binding, and publishes
 * the match count through liveDataCount.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.DataUserList
import com.pellevik.eventmanagement.network.WebService

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

/**
 * The result property is swapped out by the filter, so after a search it holds only the matching
 * users.
 */
class RegisteredInvitedAdapter(var result: ArrayList<DataUserList>,val isRegistered:Boolean) : RecyclerView.Adapter<RegisteredInvitedAdapter.ViewHolder>() , Filterable{

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Must be assigned before any registered row is tapped, or the lateinit access throws.
     */
    lateinit var adapterClick : (DataUserList)->Unit
    /**
     * The Int names the menu item: 2 for view details, 0 for add entries, 5 for share QR code, 3
     * for re-invite and 6 for delete invite.
     */
    var menuClick : ((Int,DataUserList)->Unit)? = null
    /**
     * Every search runs against this full starting list, so narrowing and then widening a query
     * brings back users that result had dropped.
     */
    private val users = ArrayList<DataUserList>()
    /**
     * Starts at the full list size and is updated only by filtering.
     */
    val liveDataCount = MutableLiveData<Int>(result.size)

    init {
        users.addAll(result)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =  LayoutInflater.from(parent.context).inflate(R.layout.rv_registered_invited_row,parent,false)
        return ViewHolder(view)

    }

    override fun getItemCount() = result.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // This local shadows the result property, so the click lambdas below capture this row's
        // user rather than the list.
        val result = result[position]

        holder.itemView.apply {

            val imgUri = WebService.baseUrl + result.userPhotoUrl
            Glide.with(this.context).load(imgUri).placeholder(R.drawable.default_profile).into(findViewById<CircleImageView>(R.id.iv_user_registeredInvitedRow))

            findViewById<TextView>(R.id.tv_name_registeredInvitedRow).text = result.userName

            findViewById<TextView>(R.id.tv_email_registeredInvitedRow).text = result.userEmailId

            findViewById<TextView>(R.id.tv_entries).text = "Entries: Total-${result.usrScanCnt}, Pending-${result.balScanCnt}"

            // Registered rows get a row tap plus the view details, add entries and share QR menu;
            // invited rows get only the re-invite and delete menu.
            if(isRegistered){

                holder.itemView.setOnClickListener {
                    adapterClick(result)
                }

                val MORE_BUTTON = findViewById<ImageButton>(R.id.iv_more_registeredInvitedRow)

                MORE_BUTTON.setOnClickListener {
                    val context = holder.itemView.context
                    val popup = PopupMenu(context,MORE_BUTTON)
                    popup.inflate(R.menu.registere_invited_menu)
                    if (Build.VERSION.SDK_INT >= 29) {

                        popup.setForceShowIcon(true)

                    }



                    // Returning true marks the item as handled; any id not listed returns false.
                    popup.setOnMenuItemClickListener {

                        when(it.itemId){

                            R.id.view_details-> {
                                menuClick?.invoke(2,result)
                                return@setOnMenuItemClickListener true
                            }


                            R.id.add_entries_menu ->{
                                menuClick?.invoke(0,result)
                                return@setOnMenuItemClickListener true

                            }

                            R.id.share_qr_code ->{
                                menuClick?.invoke(5,result)
                                return@setOnMenuItemClickListener true
                            }

                            else -> false
                        }

                    }
                    // Force menu icons through the popup's internal helper
                    try{
                        val field = PopupMenu::class.java.getDeclaredField("mPopup")
                        field.isAccessible = true
                        val mPopup = field.get(popup)
                        mPopup.javaClass.getDeclaredMethod("setForceShowIcon",Boolean::class.java)
                            .invoke(mPopup,true)
                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }
                    finally {
                        // Because this is in finally, the menu is shown even when the icon lookup
                        // above throws.
                        popup.show()
                    }



                }
            }
            else{
                // The menu is built again on each tap, so each popup is a new object tied to this
                // row's user.
                val MORE_BUTTON = findViewById<ImageButton>(R.id.iv_more_registeredInvitedRow)
               MORE_BUTTON.setOnClickListener {
                   val context = holder.itemView.context
                   val popup = PopupMenu(context,MORE_BUTTON)
                   popup.inflate(R.menu.invited_user_menu)
                   if (Build.VERSION.SDK_INT >= 29) {
                       popup.setForceShowIcon(true)
                   }
                   popup.setOnMenuItemClickListener {
                       when(it.itemId){
                           R.id.re_invite_menu ->{
                               menuClick?.invoke(3,result)
                               return@setOnMenuItemClickListener true
                           }

                           R.id.delete_user_invite_menu ->{
                             menuClick?.invoke(6,result)
                             return@setOnMenuItemClickListener true
                           }

                           else ->{
                               return@setOnMenuItemClickListener false
                           }
                       }
                   }
                   // Force menu icons through the popup's internal helper
                   try{
                       val field = PopupMenu::class.java.getDeclaredField("mPopup")
                       field.isAccessible = true
                       val mPopup = field.get(popup)
                       mPopup.javaClass.getDeclaredMethod("setForceShowIcon",Boolean::class.java)
                           .invoke(mPopup,true)
                   }
                   catch (e:Exception){
                       e.printStackTrace()
                   }
                   finally {
                       popup.show()
                   }
               }
            }









        }
    }


    override fun getFilter(): Filter {
        return filteredData
    }


    /**
     * performFiltering runs off the main thread and publishResults runs on it, which is why the
     * count is posted with postValue.
     */
    private val  filteredData = object :Filter(){
        override fun performFiltering(queryText: CharSequence?): FilterResults {
            val filteredList = ArrayList<DataUserList>()

            // An empty query copies the whole list back, restoring every user.
            if(queryText.toString().isEmpty()){
                filteredList.addAll(users)
            }
            else{
                // The query is split into words on runs of non-word characters, and a name matches
                // if it contains any one of them. For "  jo an", the words are "", "jo" and "an",
                // so "Joan" matches on "jo".
                val filterPattern = queryText.toString().lowercase(Locale.ROOT).split(Regex("\\W+"))
                for(user in users)
                {
                    for(pattern in filterPattern)
                    {
                        // A query that starts with non-word characters gives an empty first word;
                        // it is skipped because it would match every name.
                        if(pattern == "") continue
                        if(user.userName.lowercase(Locale.ROOT).contains(pattern)) {
                            filteredList.add(user)
                            // The break stops further words from adding the same user twice.
                            break
                        }
                    }
                }
            }
            liveDataCount.postValue(filteredList.size)

            val filterResults = FilterResults().apply {
                this.values = filteredList
            }

            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, filteredResult: FilterResults?) {

            if (filteredResult != null) {
                // The whole list is replaced, so notifyDataSetChanged redraws every row instead of
                // animating single changes.
                result = filteredResult.values as ArrayList<DataUserList>
            }
            notifyDataSetChanged()
        }

    }

}
