CREATE TABLE hsq_channel_list (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    sort_id INTEGER,
    isadd SMALLINT,
    isdefault SMALLINT,
    canDel SMALLINT,
    canMove SMALLINT,
    channel_name VARCHAR,
    channel_type INTEGER,
    channel_id VARCHAR,
    category_id VARCHAR,
    app_id VARCHAR,
    url VARCHAR
)
