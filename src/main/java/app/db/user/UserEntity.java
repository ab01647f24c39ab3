/*
 * Plain holder for one RoomKullanici row; id starts at 1.
 */
package app.db.user;

public class UserEntity {

    public int pk;
    public int id = 1;
    public String userId;
    public String userName;
    public String userToken;

}
