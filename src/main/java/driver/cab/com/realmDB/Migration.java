/*
 * Upgrades a stored Realm schema step by step, starting from oldVersion. migrate gets the editable
 * schema from the DynamicRealm and runs each version block in turn. It bumps oldVersion after a
 * block so the next block also runs: a file at version 0 gets all three steps, while a file at
 * version 2 gets only the last. equals and hashCode make every instance interchangeable.
 * migrateSampleCode uses the same stepping pattern, with field transforms on Person and Pet
 * schemas.
 */
package driver.cab.com.realmDB;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // newVersion is only printed. The blocks are chosen by oldVersion alone.
        System.out.println("==old=" + oldVersion);
        System.out.println("==new=" + newVersion);
        // DynamicRealm exposes an editable schema
        if (oldVersion == 0) {
            // Fetches the existing TripsSignatures schema and adds a non-null boolean, which
            // existing rows receive as false.
            schema.get("TripsSignatures")
                    .addField("isShared", boolean.class);
            // Bumping here lets the version 1 block run in the same call.
            oldVersion++;
        }

        if (oldVersion == 1) {
            schema.create("EmailModel")
                    .addField("fullname", String.class, FieldAttribute.REQUIRED);
            oldVersion++;
        }

        if (oldVersion == 2) {
            schema.create("TripTable")
                    .addField("tripId", String.class, FieldAttribute.REQUIRED)
                    .addField("tripInfo", String.class, FieldAttribute.REQUIRED)
                    .addField("tripStatus", int.class, FieldAttribute.REQUIRED)
                    .addField("tripToll", double.class, FieldAttribute.REQUIRED)
                    .addField("tripStops", int.class, FieldAttribute.REQUIRED)
                    .addField("tripWaitTime", double.class, FieldAttribute.REQUIRED);
            // These fields match the TripTrailPointsTable model class, with id as primary key. The
            // Realm schema must agree with that class for the file to open.
            schema.create("TripTrailPointsTable")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("tripId", String.class)
                    .addField("time", String.class)
                    .addField("tripStatus", String.class)
                    .addField("latitude", double.class, FieldAttribute.REQUIRED)
                    .addField("longitude", double.class, FieldAttribute.REQUIRED);

        }

    }

    /**
     * Every Migration shares hash 37 and equals every other, so Realm treats configurations built
     * with separate instances as the same.
     */
    @Override
    public int hashCode() {
        return 37;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Migration;
    }


    public void migrateSampleCode(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 0) {
            // fullName is added before transform so it can be written. The transform fills it from
            // firstName + " " + lastName (Ann and Lee give "Ann Lee"). The old fields are removed
            // only after the transform has read them.
            schema.get("Person")
                    .addField("fullName", String.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("fullName", obj.getString("firstName") + " " + obj.getString("lastName"));
                        }
                    })
                    .removeField("firstName")
                    .removeField("lastName");
            oldVersion++;
        }
        if (oldVersion == 1) {
            RealmObjectSchema petSchema = schema.create("Pet")
                    .addField("name", String.class, FieldAttribute.REQUIRED)
                    .addField("type", String.class, FieldAttribute.REQUIRED);

            schema.get("Person")
                    .addRealmListField("pets", petSchema)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // fullName is still required at this step and becomes nullable only in
                            // the next block, so equals is called on a non-null value.
                            if (obj.getString("fullName").equals("Sample Person")) {
                                DynamicRealmObject dog = realm.createObject("Pet");
                                dog.setString("name", "Jimbo");
                                dog.setString("type", "dog");
                                obj.getList("pets").add(dog);
                            }
                        }
                    });
            oldVersion++;
        }
        if (oldVersion == 2) {
            schema.get("Person")
                    .setNullable("fullName", true);

            // Converts the string type to an int in four steps: add type_tmp, fill it (dog 1, cat
            // 2, hamster 3, anything else keeps 0), drop type, then rename type_tmp to type.
            schema.get("Pet")
                    .addField("type_tmp", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            String type = obj.getString("type");
                            if (type.equals("dog")) {
                                obj.setLong("type_tmp", 1);
                            } else if (type.equals("cat")) {
                                obj.setInt("type_tmp", 2);
                            } else if (type.equals("hamster")) {
                                obj.setInt("type_tmp", 3);
                            }
                        }
                    })
                    .removeField("type")
                    .renameField("type_tmp", "type");
        }
    }
}
