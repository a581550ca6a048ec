CREATE TABLE hsq_contact_list (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    userid VARCHAR,
    contact_user_id VARCHAR
)
