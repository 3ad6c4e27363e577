package brinoria.tamilnadu.house.land.shop.rentallibrary.interface_

import java.util.HashMap

interface My_Click_Listener_Rental_lib {
    /**
     * Receives a file_url together with the request parameters for registering.
     */
    fun Call_Register(file_url: String, params: HashMap<String, String>)
}
