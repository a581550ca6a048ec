CREATE TABLE hsq_app (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    parent_id VARCHAR,
    app_position INTEGER,
    user_server_id VARCHAR,
    app_id VARCHAR,
    app_name VARCHAR,
    node_type VARCHAR,
    app_type VARCHAR,
    expend_param VARCHAR,
    icon VARCHAR,
    is_delete SMALLINT,
    app_value VARCHAR,
    app_detail VARCHAR,
    add_type VARCHAR,
    banner VARCHAR,
    image_quality INTEGER,
    show_type INTEGER,
    web_style VARCHAR,
    ref_id VARCHAR
);

CREATE TABLE hsq_user (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    username VARCHAR,
    user_pwd VARCHAR,
    is_media SMALLINT,
    is_person SMALLINT,
    token VARCHAR,
    server_id VARCHAR,
    head_small_url VARCHAR,
    head_middle_url VARCHAR,
    head_big_url VARCHAR,
    remember_password SMALLINT,
    user_type INTEGER,
    im_pwd VARCHAR
);

CREATE TABLE hsq_paper_info (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    catalog_id VARCHAR,
    server_id VARCHAR,
    name VARCHAR,
    cover VARCHAR,
    cover_thumbnail VARCHAR,
    publish_time VARCHAR,
    xml VARCHAR,
    size INTEGER,
    size_hd INTEGER
);

CREATE TABLE hsq_bookshelf (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    max_count_all_directorys INTEGER,
    max_count_each_directory INTEGER
);

CREATE TABLE hsq_bookshelf_directory (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    hsq_bookshelf_nid INTEGER,
    catalog_id VARCHAR,
    name VARCHAR
);

CREATE TABLE hsq_book (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    hsq_paper_info_nid INTEGER,
    hsq_bookshelf_directory_nid INTEGER,
    add_time VARCHAR
);

CREATE TABLE hsq_contact_user (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id VARCHAR,
    username VARCHAR,
    nick_name VARCHAR,
    pinyin_name VARCHAR,
    face_url VARCHAR,
    is_temp SMALLINT
);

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
