[
 {"id":"5001","text":"Ônibus da torcida sai às 14h da sede","user":{"profile_image_url":"http://app.fanclub.example/img/foto_normal.png"},"created_at":"Sun Feb 10 17:00:00 +0000 2030"},
 {"id":"5002","text":"Vitória!\nObrigado a todos","user":{"profile_image_url":"http://app.fanclub.example/img/foto_normal.png"},"created_at":"Sat Feb 09 21:45:10 +0000 2030"}
]
