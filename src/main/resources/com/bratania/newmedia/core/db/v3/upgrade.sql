CREATE TABLE hsq_contact_user (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id VARCHAR,
    username VARCHAR,
    nick_name VARCHAR,
    pinyin_name VARCHAR,
    face_url VARCHAR,
    is_temp SMALLINT
)
