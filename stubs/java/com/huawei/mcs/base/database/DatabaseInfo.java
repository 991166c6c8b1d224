/*
 * Stand-in for the mCloud SDK's database description (com.huawei.mcs, which no registry serves): a
 * database version with its tables, each a name and its fields (name, SQL type, constraints), as
 * read from the SDK's XML by XmlParser.
 */
package com.huawei.mcs.base.database;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseInfo {
    private DatabaseInfo() {
    }

    public static final class Database {
        private String version;
        private final List<Table> listTable = new ArrayList<>();

        public String getVersion() {
            return version;
        }

        void setVersion(String version) {
            this.version = version;
        }

        public List<Table> getListTable() {
            return listTable;
        }

        public static final class Table {
            private String name;
            private List<Field> listFiled = new ArrayList<>();

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<Field> getListFiled() {
                return listFiled;
            }

            public void setListFiled(List<Field> listFiled) {
                this.listFiled = listFiled;
            }
        }

        public static final class Field {
            private final String name, type, obligatory;

            Field(String name, String type, String obligatory) {
                this.name = name;
                this.type = type;
                this.obligatory = obligatory;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getObligatory() {
                return obligatory;
            }
        }
    }
}
