package brinoria.tamilnadu.house.land.shop.rentallibrary.interface_

import java.util.HashMap

interface My_Click_Listener_Rental_lib {
    /**
     * Receives a screen name together with the request parameters for registering.
     */
    fun Call_Register(screen: String, params: HashMap<String, String>)
}
