/*
 * Declares no methods; UserDaoImpl below implements it.
 */
package app.db.user;

public interface UserDao {
}
