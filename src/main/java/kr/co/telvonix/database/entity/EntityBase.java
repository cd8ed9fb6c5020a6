/*
 * Empty common supertype of the entity classes; it declares no members.
 */
package kr.co.telvonix.database.entity;

public class EntityBase {
}
