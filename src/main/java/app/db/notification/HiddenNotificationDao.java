/*
 * Declares no methods; HiddenNotificationDaoImpl below implements it.
 */
package app.db.notification;

public interface HiddenNotificationDao {
}
